/*
 * Holds the flags that steer an issue query as package-private mutable fields, which only the
 * builder in the same package writes, and exposes them through getters. Defaults live in the field
 * initialisers, so a new instance already is the builder's starting configuration. copy gives the
 * builder an independent instance both when it starts and when it builds, so a configuration once
 * handed out is not changed by later setter calls.
 */
package com.atlassian.rm.jpo.issueloading;

import java.util.Optional;

/**
 * What an issue query loads besides the issues themselves, and which issues it lets through.
 * Built with {@link IssueQueryDataConfigurationBuilder}, which alone sets the fields (on a copy).
 */
public final class IssueQueryDataConfiguration implements Cloneable
{
    /**
     * These three flags start true; every other flag starts false, and the completion cutoff
     * starts empty.
     */
    boolean includeScenarioData = true;
    boolean includeEnrichmentData = true;
    boolean includeCalculationData;
    boolean includeIssueLinks = true;
    boolean includeCompleted;
    Optional<Long> includeCompletedSince = Optional.empty();
    boolean includeDeleted;
    boolean includeAllVersions;
    boolean includeExcluded;
    boolean scenarioOnly;
    /**
     * Both completion flags default to false, so a default query adds no dependency issues.
     */
    boolean performDependencyCompletion;
    boolean performParentCompletion;

    IssueQueryDataConfiguration copy()
    {
        try
        {
            // Object.clone copies fields shallowly, which is enough here because every field is a
            // primitive or an immutable Optional holding a Long.
            return (IssueQueryDataConfiguration) clone();
        }
        catch (CloneNotSupportedException e)
        {
            // The class implements Cloneable, so clone does not throw this; wrapping it only
            // satisfies the checked exception.
            throw new IllegalStateException(e);
        }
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
     * Whether issues the scenario deleted are included.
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
}
