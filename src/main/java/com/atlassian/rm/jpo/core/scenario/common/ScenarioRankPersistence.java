/*
 * Declares the step that readies items for ranking in a scenario by ensuring each requested key
 * has a scenario row a rank can be attached to.
 */
package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;

public interface ScenarioRankPersistence
{
    /**
     * Makes sure every given item has a row in the scenario (an UPDATED row without changed fields
     * for a stored item that has none yet). The change count of the result holds every given item.
     */
    ScenarioOperationResult getOrCreateScenariosForRanking(BatchScenarioRequest request) throws Exception;
}
