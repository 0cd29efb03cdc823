/*
 * Holds one plan's backlog data for a response: its issues, the plan's order-key-aware versions,
 * the Jira projects used by those issues, the calculation result they came from and the
 * calculation's hasMore flag. DefaultSolutionRetrievalService builds one per plan, and the class
 * only stores and returns what it is given.
 */
package com.atlassian.rm.jpo.core.solution;

import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.core.issue.data.CalculationAwareIssueServiceResponse;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.atlassian.rm.jpo.env.projects.JiraProject;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class BacklogResponse
{
    private List<Issue> issues;
    private Set<OrderKeyAwareVersion> orderKeyAwareVersions;
    private Collection<JiraProject> jiraProjects;
    private CalculationAwareIssueServiceResponse calculationResponse;

    /**
     * Collections are kept by reference and not copied, so later changes by the caller show
     * through the getters.
     */
    public BacklogResponse(List<Issue> issues, Set<OrderKeyAwareVersion> orderKeyAwareVersions,
                           Collection<JiraProject> jiraProjects,
                           CalculationAwareIssueServiceResponse calculationResponse,
                           Boolean hasMore,
                           Optional<PortfolioPlanVersion> portfolioPlanVersion)
    {
        this.issues = issues;
        this.orderKeyAwareVersions = orderKeyAwareVersions;
        this.jiraProjects = jiraProjects;
        this.calculationResponse = calculationResponse;
        this.hasMore = hasMore;
    }

    public List<Issue> getIssues()
    {
        return issues;
    }

    public Set<OrderKeyAwareVersion> getOrderKeyAwareVersions()
    {
        return orderKeyAwareVersions;
    }

    public Collection<JiraProject> getJiraProjects()
    {
        return jiraProjects;
    }

    /**
     * Boxed Boolean, so it is null if the caller passed null.
     */
    public Boolean getHasMore()
    {
        return hasMore;
    }

    public CalculationAwareIssueServiceResponse getCalculationResponse()
    {
        return calculationResponse;
    }

    /**
     * Declared last but assigned only in the constructor, like the other fields.
     */
    private Boolean hasMore;
}
