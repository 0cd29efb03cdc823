/*
 * Each operation takes a batch request bound to a scenario and reports its outcome as a
 * ScenarioOperationResult. Add, update and delete record changes in the scenario, and revert
 * removes them again.
 */
package com.atlassian.rm.jpo.core.version;

import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.version.data.BatchVersionAddRequest;
import com.atlassian.rm.jpo.core.version.data.BatchVersionUpdateRequest;

/**
 * Changes the versions (releases) of a plan's projects within a scenario. The changes reach Jira
 * when the scenario's versions are committed.
 */
public interface VersionService
{
    /**
     * Adds the version to each project of the request; the new versions rank last.
     */
    ScenarioOperationResult add(BatchVersionAddRequest request) throws Exception;

    /**
     * Applies the request's updates in list order; each update names the item keys it changes and
     * the fields to set.
     */
    ScenarioOperationResult update(BatchVersionUpdateRequest request) throws Exception;

    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest request) throws Exception;

    /**
     * Drops the scenario's changes of the versions, ranks included.
     */
    ScenarioOperationResult revert(BatchScenarioRevertRequest request) throws Exception;
}
