/*
 * Holds the settings a calculation runs with. The fields are nullable wrapper types, so a stored
 * JSON object with missing fields still reads, and every getter turns null into a plain default so
 * callers never see null.
 */
package com.atlassian.rm.jpo.core.scheduling.jobs;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * How a calculation schedules a plan: from which day on, and whether it may give the plan's first
 * team to issues that have no team (otherwise they stay unscheduled). The sprint and release flags
 * are kept as the client sent them; the solver assigns neither. A plan stores the configuration it
 * was last calculated with as JSON (plain fields, so any Gson reads and writes it).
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
     * The default: start on the day of the calculation, fill in nothing.
     */
    public OnDemandPlanConfiguration()
    {
    }

    /**
     * An empty start date is stored as null, which getStartDate turns back into empty.
     */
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
        // Null and false both read as false; SchedulingProblemFactory picks a default team only
        // when this is true.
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
}
