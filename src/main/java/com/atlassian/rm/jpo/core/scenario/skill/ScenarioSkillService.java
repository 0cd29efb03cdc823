/*
 * Declares the entry points for changing skills in a scenario: add, batch update, batch delete and
 * revert.
 */
package com.atlassian.rm.jpo.core.scenario.skill;

import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillDescription;

public interface ScenarioSkillService
{
    /**
     * Adds a new skill; it needs a title.
     */
    ScenarioOperationResult add(ScenarioAddRequest<ScenarioSkillDescription> addRequest) throws Exception;

    /**
     * Applies a batch of description changes to scenario skill rows.
     */
    ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioSkillDescription> updateRequest) throws Exception;

    /**
     * Deletes a batch of scenario skills named by item key.
     */
    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    ScenarioOperationResult revert(BatchScenarioRevertRequest revertRequest) throws Exception;
}
