package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.scenario.Scenario;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Loads the issues of a plan: the Jira issues its issue sources cover, less what the plan
 * excludes, with a scenario's changes applied and the assignments of the latest calculation
 * joined to them.
 */
public interface IssueService
{
    /**
     * @param planId      the plan whose issues are loaded
     * @param programId   the program the plan is loaded for, if any
     * @param scenarioId  the scenario whose changes and calculation are used; empty for the plan
     *                    itself
     * @param annotations the annotations of the calculation by issue item key, if any
     */
    IssueServiceResponse getIssues(long planId, Optional<Long> programId, Optional<Long> scenarioId,
                                   IssueQueryDataConfiguration dataConfiguration, IssueQueryFilter filter,
                                   Optional<Map<String, List<IssueAnnotation>>> annotations) throws Exception;

    /**
     * The issues of a scenario, without annotations.
     */
    IssueServiceResponse getIssues(Scenario scenario, IssueQueryDataConfiguration dataConfiguration,
                                   IssueQueryFilter filter) throws Exception;

    /**
     * The issues given issue sources would bring into a plan (while setting one up), less the
     * excluded releases.
     *
     * @param planId     the plan being set up, if it exists already
     * @param scenarioId the scenario whose releases decide what the sources cover, if any
     */
    IssueServiceResponse getIssues(Optional<Long> planId, Optional<Long> scenarioId, List<IssueSource> issueSources,
                                   Set<Long> excludedVersions, IssueQueryDataConfiguration dataConfiguration,
                                   IssueQueryFilter filter) throws Exception;

    /**
     * The number of issues {@link #getIssues(Scenario, IssueQueryDataConfiguration, IssueQueryFilter)}
     * would return without a limit.
     */
    Optional<Long> countIssues(Scenario scenario, IssueQueryDataConfiguration dataConfiguration,
                               IssueQueryFilter filter) throws Exception;

    /**
     * The number of issues the issue sources would bring into a plan, without a limit.
     */
    long countIssues(List<IssueSource> issueSources, Set<Long> excludedVersions,
                     IssueQueryDataConfiguration dataConfiguration, IssueQueryFilter filter) throws Exception;

    /**
     * Tells for each issue of the sub-graph around the given issue (the issue, its ancestors and
     * descendants, and the issues linked to it) whether the query returns it, and why not.
     *
     * @param issueKey the item key of the analysed issue
     */
    Set<IssueAnalysisResult> analyse(Scenario scenario, IssueQueryDataConfiguration dataConfiguration,
                                     IssueQueryFilter filter, String issueKey) throws Exception;

    /**
     * The ids of the Jira issues that are excluded from the plan.
     */
    Set<Long> getExcludedIssueIdsForPlan(long planId) throws Exception;
}
