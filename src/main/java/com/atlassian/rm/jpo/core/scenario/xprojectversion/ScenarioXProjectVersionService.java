package com.atlassian.rm.jpo.core.scenario.xprojectversion;

import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.BatchXProjectVersionDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.BatchXProjectVersionUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.CombinedCrossProjectVersionAddResponse;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.CombinedXProjectVersionAddRequest;

/**
 * Changes the cross-project versions of a plan within a scenario, together with the versions in
 * them.
 */
public interface ScenarioXProjectVersionService
{
    CombinedCrossProjectVersionAddResponse add(CombinedXProjectVersionAddRequest request) throws Exception;

    ScenarioOperationResult update(BatchXProjectVersionUpdateRequest request) throws Exception;

    ScenarioOperationResult delete(BatchXProjectVersionDeleteRequest request) throws Exception;

    ScenarioOperationResult revert(BatchScenarioRevertRequest request) throws Exception;
}
