package com.atlassian.rm.jpo.core.issue;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.issue.data.CalculationAwareIssueServiceResponse;
import com.atlassian.rm.jpo.core.issue.data.ProgramCalculationAwareIssueServiceResponse;
import com.atlassian.rm.jpo.env.issues.IssueStub;
import com.atlassian.rm.jpo.issueloading.IssueAnalysisResult;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.IssueServiceResponse;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Service to retrieve calculation aware issues.
 */
public interface CalculationAwareIssueService
{
    /**
     * Retrieve calculation aware issues for all plans in the program.
     */
    ProgramCalculationAwareIssueServiceResponse getIssuesForProgram(long programId,
                                                                    IssueQueryDataConfiguration dataConfiguration,
                                                                    IssueQueryFilter filter) throws Exception;

    /**
     * Retrieve issues for specific Plan/Scenario. Filter them by solution.
     */
    CalculationAwareIssueServiceResponse getIssues(Scenario scenario,
                                                   IssueQueryDataConfiguration dataConfiguration,
                                                   IssueQueryFilter filter) throws Exception;

    /**
     * Counts issues for a plan based on a filter, similar to getIssues.
     */
    Optional<Long> countIssues(Scenario scenario,
                               IssueQueryDataConfiguration dataConfiguration,
                               IssueQueryFilter filter) throws Exception;

    /**
     * Get data for the given issue ids which are no longer in the plan.
     *
     * @param scenario the scenario to check
     * @param issueIds the issues ids to check for
     * @return the list of IssueStubs corresponding to the non-existent issue ids with data about why they don't exist in the plan
     * @throws Exception on failure to retrieve data from the environment or server
     */
    List<IssueStub> getHiddenIssues(Scenario scenario, Set<Long> issueIds) throws Exception;

    /**
     * Retrieves analysis results for a sub-graph starting from a given issue defined by the provided key.
     *
     * @param scenario          The scenario to execute analysis against
     * @param dataConfiguration The data elements to return for each issue
     * @param filter            The issue filter to apply
     * @param issueKey          The key of the issue for which to retrieve sub-graph data
     * @throws Exception when the remote service does not execute successfully
     * @see com.atlassian.rm.jpo.issueloading.IssueService#analyse(Scenario, IssueQueryDataConfiguration, IssueQueryFilter, String)
     */
    Set<IssueAnalysisResult> analyse(Scenario scenario,
                                     IssueQueryDataConfiguration dataConfiguration,
                                     IssueQueryFilter filter,
                                     String issueKey) throws Exception;

    /**
     * Returns the full set of completed or closed issues within a plan or scenario.
     *
     * @param scenario             the scenario to fetch issues for
     * @param includeCompletedSince only issues that were completed since this date are included
     * @return the list of completed issues, and the list of dependency issues referenced by those issues
     * @throws Exception on failure to retrieve data from the environment or server
     */
    IssueServiceResponse getHistoricalIssues(Scenario scenario, long includeCompletedSince) throws Exception;
}
