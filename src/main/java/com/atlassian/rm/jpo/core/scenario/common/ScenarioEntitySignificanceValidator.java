/*
 * Declares a check, run on a connection for one scenario id and item key, that says whether the
 * item's scenario row must be kept.
 */
package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.common.persistence.ConnectionAdapter;

/**
 * A reason, beyond the changed columns of its row, for an item's scenario row to stay: for
 * example a rank the item has in the scenario. An item persistence asks its validators before it
 * looks at the row itself.
 */
public interface ScenarioEntitySignificanceValidator
{
    boolean hasSignificance(ConnectionAdapter connection, long scenarioId, String itemKey) throws Exception;
}
