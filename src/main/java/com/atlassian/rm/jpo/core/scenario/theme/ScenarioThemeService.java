/*
 * Declares the theme operations a scenario offers: adding one theme from a
 * ScenarioThemeDescription, and updating, deleting or reverting items in batches. Each call
 * returns a ScenarioOperationResult and may throw any checked Exception.
 */
package com.atlassian.rm.jpo.core.scenario.theme;

import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioThemeDescription;

/**
 * Changes the themes of a plan within a scenario.
 */
public interface ScenarioThemeService
{
    ScenarioOperationResult add(ScenarioAddRequest<ScenarioThemeDescription> request) throws Exception;

    ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioThemeDescription> request) throws Exception;

    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest request) throws Exception;

    /**
     * Revert takes only item keys and no description, since it drops the scenario's changes
     * instead of making new ones.
     */
    ScenarioOperationResult revert(BatchScenarioRevertRequest request) throws Exception;
}
