package com.atlassian.rm.jpo.issueloading;

import java.util.Objects;
import java.util.Optional;

/**
 * What an issue query loads besides the issues themselves, and which issues it lets through:
 * scenario changes, enrichment data (team, resources, dates and distributions kept by the plugin),
 * issue links, calculation results, completed, deleted and excluded issues, and whether parents
 * and linked issues outside the result are added as dependency issues. Built with
 * {@link IssueQueryDataConfigurationBuilder}.
 */
public final class IssueQueryDataConfiguration
{
    private final boolean includeScenarioData;
    private final boolean includeEnrichmentData;
    private final boolean includeCalculationData;
    private final boolean includeIssueLinks;
    private final boolean includeCompleted;
    private final Optional<Long> includeCompletedSince;
    private final boolean includeDeleted;
    private final boolean includeAllVersions;
    private final boolean includeExcluded;
    private final boolean scenarioOnly;
    private final boolean performDependencyCompletion;
    private final boolean performParentCompletion;

    IssueQueryDataConfiguration(final boolean includeScenarioData, final boolean includeEnrichmentData,
                                final boolean includeCalculationData, final boolean includeIssueLinks,
                                final boolean includeCompleted, final Optional<Long> includeCompletedSince,
                                final boolean includeDeleted, final boolean includeAllVersions,
                                final boolean includeExcluded, final boolean scenarioOnly,
                                final boolean performDependencyCompletion, final boolean performParentCompletion)
    {
        this.includeScenarioData = includeScenarioData;
        this.includeEnrichmentData = includeEnrichmentData;
        this.includeCalculationData = includeCalculationData;
        this.includeIssueLinks = includeIssueLinks;
        this.includeCompleted = includeCompleted;
        this.includeCompletedSince = Objects.requireNonNull(includeCompletedSince, "includeCompletedSince");
        this.includeDeleted = includeDeleted;
        this.includeAllVersions = includeAllVersions;
        this.includeExcluded = includeExcluded;
        this.scenarioOnly = scenarioOnly;
        this.performDependencyCompletion = performDependencyCompletion;
        this.performParentCompletion = performParentCompletion;
    }

    /**
     * Whether the scenario's changes are applied to the issues (otherwise they show as in Jira).
     */
    public boolean getIncludeScenarioData()
    {
        return includeScenarioData;
    }

    /**
     * Whether the values the plugin keeps beside Jira's fields are loaded: team, resources, baseline
     * and earliest start dates, later release, estimate distributions and themes.
     */
    public boolean getIncludeEnrichmentData()
    {
        return includeEnrichmentData;
    }

    /**
     * Whether the assignments of the latest calculation are joined to the issues.
     */
    public boolean getIncludeCalculationData()
    {
        return includeCalculationData;
    }

    public boolean getIncludeIssueLinks()
    {
        return includeIssueLinks;
    }

    /**
     * Whether issues in a completed status are included.
     */
    public boolean getIncludeCompleted()
    {
        return includeCompleted;
    }

    /**
     * When present, completed issues are included only if they were resolved (or, without a
     * resolution date, last updated) at or after this time (epoch millis).
     */
    public Optional<Long> getIncludeCompletedSince()
    {
        return includeCompletedSince;
    }

    /**
     * Whether issues the scenario deleted are included (marked as deleted).
     */
    public boolean getIncludeDeleted()
    {
        return includeDeleted;
    }

    /**
     * Whether issues of the releases the plan excludes are included.
     */
    public boolean getIncludeAllVersions()
    {
        return includeAllVersions;
    }

    /**
     * Whether issues excluded from the plan (by the issue's own exclusion and by the plan's excluded
     * issue types, statuses and status categories) are included, marked as excluded.
     */
    public boolean getIncludeExcluded()
    {
        return includeExcluded;
    }

    /**
     * Whether only the issues the scenario added, changed or deleted are returned.
     */
    public boolean getScenarioOnly()
    {
        return scenarioOnly;
    }

    /**
     * Whether issues linked to a returned issue but not returned themselves are added as dependency
     * issues.
     */
    public boolean getPerformDependencyCompletion()
    {
        return performDependencyCompletion;
    }

    /**
     * Whether the parents of returned issues that are not returned themselves are added as
     * dependency issues.
     */
    public boolean getPerformParentCompletion()
    {
        return performParentCompletion;
    }

    @Override
    public String toString()
    {
        return "IssueQueryDataConfiguration{scenarioData=" + includeScenarioData + ", enrichmentData=" + includeEnrichmentData
                + ", calculationData=" + includeCalculationData + ", issueLinks=" + includeIssueLinks
                + ", completed=" + includeCompleted + ", completedSince=" + includeCompletedSince.orElse(null)
                + ", deleted=" + includeDeleted + ", allVersions=" + includeAllVersions + ", excluded=" + includeExcluded
                + ", scenarioOnly=" + scenarioOnly + ", dependencyCompletion=" + performDependencyCompletion
                + ", parentCompletion=" + performParentCompletion + "}";
    }
}
