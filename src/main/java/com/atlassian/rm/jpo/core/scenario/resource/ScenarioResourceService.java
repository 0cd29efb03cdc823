package com.atlassian.rm.jpo.core.scenario.resource;

import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.resource.data.PersonifiedScenarioResourceAddRequest;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResourceDescription;

/**
 * Changes the team memberships (resources) of a scenario.
 */
public interface ScenarioResourceService
{
    ScenarioOperationResult add(PersonifiedScenarioResourceAddRequest addRequest) throws Exception;

    ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioResourceDescription> updateRequest) throws Exception;

    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    ScenarioOperationResult revert(BatchScenarioRevertRequest revertRequest) throws Exception;
}
