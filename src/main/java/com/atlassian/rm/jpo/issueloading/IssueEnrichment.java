package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The values the plugin keeps on a Jira issue beside Jira's own fields: team, resources, target
 * (baseline) start and end, earliest start, later release, estimate distributions and original
 * story points.
 */
final class IssueEnrichment
{
    private final Optional<String> team;
    private final List<String> resources;
    private final Optional<Long> baselineStart;
    private final Optional<Long> baselineEnd;
    private final Optional<Long> earliestStart;
    private final boolean laterRelease;
    private final Optional<EstimateDistribution> distribution;
    private final Optional<EstimateDistribution> originalDistribution;
    private final Optional<Double> originalStoryPoints;

    IssueEnrichment(final Optional<String> team, final List<String> resources, final Optional<Long> baselineStart,
                    final Optional<Long> baselineEnd, final Optional<Long> earliestStart, final boolean laterRelease,
                    final Optional<EstimateDistribution> distribution,
                    final Optional<EstimateDistribution> originalDistribution, final Optional<Double> originalStoryPoints)
    {
        this.team = Objects.requireNonNull(team);
        this.resources = ImmutableList.copyOf(resources);
        this.baselineStart = Objects.requireNonNull(baselineStart);
        this.baselineEnd = Objects.requireNonNull(baselineEnd);
        this.earliestStart = Objects.requireNonNull(earliestStart);
        this.laterRelease = laterRelease;
        this.distribution = Objects.requireNonNull(distribution);
        this.originalDistribution = Objects.requireNonNull(originalDistribution);
        this.originalStoryPoints = Objects.requireNonNull(originalStoryPoints);
    }

    Optional<String> getTeam()
    {
        return team;
    }

    List<String> getResources()
    {
        return resources;
    }

    Optional<Long> getBaselineStart()
    {
        return baselineStart;
    }

    Optional<Long> getBaselineEnd()
    {
        return baselineEnd;
    }

    Optional<Long> getEarliestStart()
    {
        return earliestStart;
    }

    boolean isLaterRelease()
    {
        return laterRelease;
    }

    Optional<EstimateDistribution> getDistribution()
    {
        return distribution;
    }

    Optional<EstimateDistribution> getOriginalDistribution()
    {
        return originalDistribution;
    }

    Optional<Double> getOriginalStoryPoints()
    {
        return originalStoryPoints;
    }
}
