package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;

/**
 * Deletes one item in a scenario: an item the scenario added loses its row; a stored item gets a
 * DELETED row.
 */
public interface ScenarioItemDeletePersistence
{
    ScenarioOperationResult delete(ConnectionAdapter connection, long scenarioId, String itemKey) throws Exception;
}
