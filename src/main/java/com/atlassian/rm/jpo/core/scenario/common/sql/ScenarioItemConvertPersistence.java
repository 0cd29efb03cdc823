/*
 * Contract for table persistences that can re-key an added item onto the id it was created under.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;

import java.util.Optional;

/**
 * Turns an item the scenario added into a change of a stored item, once the item was created
 * under a real id: the ADDED row is replaced by an UPDATED row for the id that holds the given
 * fields as changes.
 *
 * @param <D> what the fields are read from
 * @param <C> an optional callback type of the implementation
 */
public interface ScenarioItemConvertPersistence<D, C>
{
    /**
     * itemKey names the ADDED row, and generatedItemId becomes the new key in string form; the
     * callback, when present, adds columns to the rewritten row.
     */
    ScenarioOperationResult convertToUpdated(ConnectionAdapter connection, long scenarioId, String itemKey,
                                             Long generatedItemId, D description, Optional<C> callback)
            throws PersistenceException, DataValidationException;
}
