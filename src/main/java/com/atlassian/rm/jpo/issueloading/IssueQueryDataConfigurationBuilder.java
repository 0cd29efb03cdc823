package com.atlassian.rm.jpo.issueloading;

import java.util.Objects;
import java.util.Optional;

/**
 * Builds an {@link IssueQueryDataConfiguration}. Without any setter the configuration loads
 * scenario data, enrichment data and issue links, and leaves out calculation data, completed,
 * deleted and excluded issues and issues of excluded releases; it adds no dependency issues.
 */
public final class IssueQueryDataConfigurationBuilder
{
    private boolean includeScenarioData = true;
    private boolean includeEnrichmentData = true;
    private boolean includeCalculationData = false;
    private boolean includeIssueLinks = true;
    private boolean includeCompleted = false;
    private Optional<Long> includeCompletedSince = Optional.empty();
    private boolean includeDeleted = false;
    private boolean includeAllVersions = false;
    private boolean includeExcluded = false;
    private boolean scenarioOnly = false;
    private boolean performDependencyCompletion = false;
    private boolean performParentCompletion = false;

    private IssueQueryDataConfigurationBuilder()
    {
    }

    public static IssueQueryDataConfigurationBuilder builder()
    {
        return new IssueQueryDataConfigurationBuilder();
    }

    /**
     * Starts from the given configuration, so a caller can change a few flags.
     */
    public static IssueQueryDataConfigurationBuilder builder(final IssueQueryDataConfiguration configuration)
    {
        return new IssueQueryDataConfigurationBuilder()
                .setIncludeScenarioData(configuration.getIncludeScenarioData())
                .setIncludeEnrichmentData(configuration.getIncludeEnrichmentData())
                .setIncludeCalculationData(configuration.getIncludeCalculationData())
                .setIncludeIssueLinks(configuration.getIncludeIssueLinks())
                .setIncludeCompleted(configuration.getIncludeCompleted())
                .setIncludeCompletedSince(configuration.getIncludeCompletedSince())
                .setIncludeDeleted(configuration.getIncludeDeleted())
                .setIncludeAllVersions(configuration.getIncludeAllVersions())
                .setIncludeExcluded(configuration.getIncludeExcluded())
                .setScenarioOnly(configuration.getScenarioOnly())
                .setPerformDependencyCompletion(configuration.getPerformDependencyCompletion())
                .setPerformParentCompletion(configuration.getPerformParentCompletion());
    }

    public IssueQueryDataConfigurationBuilder setIncludeScenarioData(final boolean includeScenarioData)
    {
        this.includeScenarioData = includeScenarioData;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeEnrichmentData(final boolean includeEnrichmentData)
    {
        this.includeEnrichmentData = includeEnrichmentData;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeCalculationData(final boolean includeCalculationData)
    {
        this.includeCalculationData = includeCalculationData;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeIssueLinks(final boolean includeIssueLinks)
    {
        this.includeIssueLinks = includeIssueLinks;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeCompleted(final boolean includeCompleted)
    {
        this.includeCompleted = includeCompleted;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeCompletedSince(final Optional<Long> includeCompletedSince)
    {
        this.includeCompletedSince = Objects.requireNonNull(includeCompletedSince, "includeCompletedSince");
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeDeleted(final boolean includeDeleted)
    {
        this.includeDeleted = includeDeleted;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeAllVersions(final boolean includeAllVersions)
    {
        this.includeAllVersions = includeAllVersions;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeExcluded(final boolean includeExcluded)
    {
        this.includeExcluded = includeExcluded;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setScenarioOnly(final boolean scenarioOnly)
    {
        this.scenarioOnly = scenarioOnly;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setPerformDependencyCompletion(final boolean performDependencyCompletion)
    {
        this.performDependencyCompletion = performDependencyCompletion;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setPerformParentCompletion(final boolean performParentCompletion)
    {
        this.performParentCompletion = performParentCompletion;
        return this;
    }

    public IssueQueryDataConfiguration build()
    {
        return new IssueQueryDataConfiguration(includeScenarioData, includeEnrichmentData, includeCalculationData,
                includeIssueLinks, includeCompleted, includeCompletedSince, includeDeleted, includeAllVersions,
                includeExcluded, scenarioOnly, performDependencyCompletion, performParentCompletion);
    }
}
