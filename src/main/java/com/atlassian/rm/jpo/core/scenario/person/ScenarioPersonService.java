package com.atlassian.rm.jpo.core.scenario.person;

import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.person.data.ScenarioPersonDescription;

/**
 * Changes the persons of a scenario.
 */
public interface ScenarioPersonService
{
    /**
     * Adds a person without Jira user (for example a planned hire).
     */
    ScenarioOperationResult add(ScenarioAddRequest<ScenarioPersonDescription> addRequest) throws Exception;

    ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioPersonDescription> updateRequest) throws Exception;

    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    ScenarioOperationResult revert(BatchScenarioRevertRequest revertRequest) throws Exception;
}
