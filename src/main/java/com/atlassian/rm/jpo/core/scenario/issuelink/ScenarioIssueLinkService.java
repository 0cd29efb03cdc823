/*
 * Declares the scenario-level operations on issue links: add, batch update, batch delete and
 * revert, each reporting its effect as a ScenarioOperationResult.
 */
package com.atlassian.rm.jpo.core.scenario.issuelink;

import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.BatchScenarioIssueLinkDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.BatchScenarioIssueLinkUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLinkAddRequest;

public interface ScenarioIssueLinkService
{
    ScenarioOperationResult add(ScenarioIssueLinkAddRequest request) throws Exception;

    ScenarioOperationResult update(BatchScenarioIssueLinkUpdateRequest request) throws Exception;

    ScenarioOperationResult delete(BatchScenarioIssueLinkDeleteRequest request) throws Exception;

    /**
     * Revert takes the shared batch revert request, which holds no link-specific data such as link
     * ends.
     */
    ScenarioOperationResult revert(BatchScenarioRevertRequest request) throws Exception;
}
