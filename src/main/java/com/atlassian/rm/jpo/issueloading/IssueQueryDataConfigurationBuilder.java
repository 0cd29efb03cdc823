/*
 * Wraps one configuration and writes its package-private fields directly, each setter returning
 * the builder for chaining. builder() starts from a fresh default instance and
 * builder(configuration) from a copy of an existing one, so the source is never altered. build
 * hands out another copy, so the builder can keep changing and build again: after
 * setIncludeCompleted(true).build() followed by setIncludeDeleted(true).build(), the first result
 * still has includeDeleted false.
 */
package com.atlassian.rm.jpo.issueloading;

import java.util.Optional;

/**
 * Builds an {@link IssueQueryDataConfiguration}. Without any setter the configuration loads
 * scenario data, enrichment data and issue links, and leaves out calculation data, completed,
 * deleted and excluded issues and issues of excluded releases; it adds no dependency issues.
 */
public final class IssueQueryDataConfigurationBuilder
{
    /**
     * Owned by this builder alone and never returned directly; only copies leave through build.
     */
    private final IssueQueryDataConfiguration configuration;

    private IssueQueryDataConfigurationBuilder(final IssueQueryDataConfiguration configuration)
    {
        this.configuration = configuration;
    }

    public static IssueQueryDataConfigurationBuilder builder()
    {
        return new IssueQueryDataConfigurationBuilder(new IssueQueryDataConfiguration());
    }

    /**
     * Starts from the given configuration, so a caller can change a few flags.
     */
    public static IssueQueryDataConfigurationBuilder builder(final IssueQueryDataConfiguration configuration)
    {
        // Copying here keeps setter calls from changing a configuration that other code already
        // holds.
        return new IssueQueryDataConfigurationBuilder(configuration.copy());
    }

    public IssueQueryDataConfigurationBuilder setIncludeScenarioData(final boolean includeScenarioData)
    {
        configuration.includeScenarioData = includeScenarioData;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeEnrichmentData(final boolean includeEnrichmentData)
    {
        configuration.includeEnrichmentData = includeEnrichmentData;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeCalculationData(final boolean includeCalculationData)
    {
        configuration.includeCalculationData = includeCalculationData;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeIssueLinks(final boolean includeIssueLinks)
    {
        configuration.includeIssueLinks = includeIssueLinks;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeCompleted(final boolean includeCompleted)
    {
        configuration.includeCompleted = includeCompleted;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeCompletedSince(final Optional<Long> includeCompletedSince)
    {
        // The Optional is stored as given; pass Optional.empty() to clear a cutoff set earlier,
        // since no other setter resets it.
        configuration.includeCompletedSince = includeCompletedSince;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeDeleted(final boolean includeDeleted)
    {
        configuration.includeDeleted = includeDeleted;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeAllVersions(final boolean includeAllVersions)
    {
        configuration.includeAllVersions = includeAllVersions;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeExcluded(final boolean includeExcluded)
    {
        configuration.includeExcluded = includeExcluded;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setScenarioOnly(final boolean scenarioOnly)
    {
        configuration.scenarioOnly = scenarioOnly;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setPerformDependencyCompletion(final boolean performDependencyCompletion)
    {
        configuration.performDependencyCompletion = performDependencyCompletion;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setPerformParentCompletion(final boolean performParentCompletion)
    {
        configuration.performParentCompletion = performParentCompletion;
        return this;
    }

    public IssueQueryDataConfiguration build()
    {
        // Each call returns a new instance, so two calls with no setter in between give equal
        // flags but distinct objects.
        return configuration.copy();
    }
}
