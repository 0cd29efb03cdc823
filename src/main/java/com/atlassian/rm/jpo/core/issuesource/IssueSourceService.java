/*
 * Contract for managing a plan's issue sources: creating, reading by id, program or id list,
 * updating, and removing them singly or in batches. Removal returns a ScenarioOperationResult
 * describing its effect on scenarios. A filter drops sources deleted in the environment.
 */
package com.atlassian.rm.jpo.core.issuesource;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;

import java.util.List;
import java.util.Optional;

public interface IssueSourceService
{
    long create(CreateIssueSourceRequest request) throws Exception;

    Optional<IssueSource> tryGet(long id) throws Exception;

    List<IssueSource> getIssueSourcesByProgramId(
            long programId, IssueQueryFilter filter) throws Exception;

    /**
     * Removal needs the plan id so that the plan's teams and scenarios can be cleared of the
     * source as well.
     */
    ScenarioOperationResult delete(long planId, long id) throws Exception;

    List<IssueSource> tryGetForIds(long planId, List<Long> issueSourceIds) throws Exception;

    ScenarioOperationResult addRemoveIssueSources(AddRemoveIssueSourcesRequest request) throws Exception;

    List<IssueSource> filterDeletedIssueSources(List<IssueSource> issueSources)
            throws EnvironmentServiceException;

    void updateIssueSource(UpdateIssueSourceRequest request) throws Exception;
}
