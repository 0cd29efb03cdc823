package com.atlassian.rm.jpo.core.scheduling.jobs;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * How a calculation schedules a plan: from which day on, and which values the issues already have
 * it may replace (team, sprint, release). A value the calculation may not replace is kept as the
 * issue has it; a missing one is always filled in. A plan stores the configuration it was last
 * calculated with as JSON (plain fields, so any Gson reads and writes it).
 */
public final class OnDemandPlanConfiguration
{
    @Nullable
    private Long startDate;

    @Nullable
    private Boolean overwriteTeams;

    @Nullable
    private Boolean overwriteSprints;

    @Nullable
    private Boolean overwriteReleases;

    /**
     * The default: start today, replace nothing the issues already have.
     */
    public OnDemandPlanConfiguration()
    {
    }

    public OnDemandPlanConfiguration(final Optional<Long> startDate, final boolean overwriteTeams,
                                     final boolean overwriteSprints, final boolean overwriteReleases)
    {
        this.startDate = startDate.orElse(null);
        this.overwriteTeams = overwriteTeams;
        this.overwriteSprints = overwriteSprints;
        this.overwriteReleases = overwriteReleases;
    }

    /**
     * The day the schedule starts at (epoch millis); empty for the day of the calculation.
     */
    public Optional<Long> getStartDate()
    {
        return Optional.ofNullable(startDate);
    }

    public boolean isOverwriteTeams()
    {
        return Boolean.TRUE.equals(overwriteTeams);
    }

    public boolean isOverwriteSprints()
    {
        return Boolean.TRUE.equals(overwriteSprints);
    }

    public boolean isOverwriteReleases()
    {
        return Boolean.TRUE.equals(overwriteReleases);
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof OnDemandPlanConfiguration))
        {
            return false;
        }
        final OnDemandPlanConfiguration that = (OnDemandPlanConfiguration) o;
        return getStartDate().equals(that.getStartDate()) && isOverwriteTeams() == that.isOverwriteTeams()
                && isOverwriteSprints() == that.isOverwriteSprints() && isOverwriteReleases() == that.isOverwriteReleases();
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getStartDate(), isOverwriteTeams(), isOverwriteSprints(), isOverwriteReleases());
    }

    @Override
    public String toString()
    {
        return "OnDemandPlanConfiguration{startDate=" + startDate + ", overwriteTeams=" + isOverwriteTeams()
                + ", overwriteSprints=" + isOverwriteSprints() + ", overwriteReleases=" + isOverwriteReleases() + "}";
    }
}
