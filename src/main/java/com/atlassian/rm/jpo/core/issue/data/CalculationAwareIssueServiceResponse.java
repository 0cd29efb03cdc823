/*
 * Holds one plan's or scenario's issues, their linked outside issues, a paging flag, and the
 * calculation result and plan version that belong with them. All values are stored as given,
 * without copies or null checks, so callers share the lists they pass in.
 */
package com.atlassian.rm.jpo.core.issue.data;

import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;

import java.util.List;
import java.util.Optional;

/**
 * The issues of a plan (or scenario) together with the calculation result that belongs to them.
 * The primary issues are the ones asked for; the dependency issues are linked issues outside that
 * set, loaded only so the links can be shown.
 */
public class CalculationAwareIssueServiceResponse
{
    /**
     * Optional, so a response may carry no plan id at all.
     */
    private final Optional<Long> planId;
    private final List<Issue> issues;
    /**
     * Kept apart from issues so a consumer can draw links to these without counting them among the
     * issues that were asked for.
     */
    private final List<Issue> dependencyIssues;
    private final boolean hasMore;
    /**
     * Empty when no calculation result accompanies these issues.
     */
    private final Optional<CalculationJobResult> calculationJobResult;
    /**
     * Empty when no plan version accompanies the response.
     */
    private final Optional<PortfolioPlanVersion> portfolioPlanVersion;

    public CalculationAwareIssueServiceResponse(final Optional<Long> planId, final Optional<Long> scenarioId,
                                                final List<Issue> issues, final List<Issue> dependencyIssues,
                                                final boolean hasMore,
                                                final Optional<CalculationJobResult> calculationJobResult,
                                                final Optional<PortfolioPlanVersion> portfolioPlanVersion)
    {
        this.planId = planId;
        this.issues = issues;
        this.dependencyIssues = dependencyIssues;
        this.hasMore = hasMore;
        this.calculationJobResult = calculationJobResult;
        this.portfolioPlanVersion = portfolioPlanVersion;
    }

    public Optional<Long> getPlanId()
    {
        return planId;
    }

    public List<Issue> getIssues()
    {
        return issues;
    }

    public List<Issue> getDependencyIssues()
    {
        return dependencyIssues;
    }

    public boolean hasMore()
    {
        return hasMore;
    }

    public Optional<CalculationJobResult> getCalculationJobResult()
    {
        return calculationJobResult;
    }

    public Optional<PortfolioPlanVersion> getPortfolioPlanVersion()
    {
        return portfolioPlanVersion;
    }
}
