/*
 * Converts a calculation configuration between core and JSON. Every JSON field may be missing:
 * reading treats a missing flag as false and a missing start date as empty, and writing flattens
 * the start date Optional to null.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.calculation;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.scheduling.jobs.OnDemandPlanConfiguration;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * JSON form of a calculation's configuration: {"startDate": epoch millis or null,
 * "overwriteTeams": bool, "overwriteSprints": bool, "overwriteReleases": bool}.
 */
public class GsonOnDemandPlanConfiguration implements GsonEntity
{
    @Expose @Nullable private Long startDate;
    @Expose @Nullable private Boolean overwriteTeams;
    @Expose @Nullable private Boolean overwriteSprints;
    @Expose @Nullable private Boolean overwriteReleases;

    private GsonOnDemandPlanConfiguration()
    {
        /* for Gson */
    }

    /**
     * A missing configuration is the default one.
     */
    public static OnDemandPlanConfiguration toSystemEntity(@Nullable final GsonOnDemandPlanConfiguration gson)
    {
        if (gson == null)
        {
            return new OnDemandPlanConfiguration();
        }
        // Boolean.TRUE.equals counts both null and false as false, so {"overwriteTeams": null} and
        // a body without the key both give false.
        return new OnDemandPlanConfiguration(Optional.ofNullable(gson.startDate), Boolean.TRUE.equals(gson.overwriteTeams),
                Boolean.TRUE.equals(gson.overwriteSprints), Boolean.TRUE.equals(gson.overwriteReleases));
    }

    @Nullable
    public static GsonOnDemandPlanConfiguration fromSystemEntity(@Nullable final OnDemandPlanConfiguration configuration)
    {
        if (configuration == null)
        {
            // A null configuration yields null, which Gson by default leaves out of the JSON and
            // toSystemEntity later reads back as the default.
            return null;
        }
        final GsonOnDemandPlanConfiguration gson = new GsonOnDemandPlanConfiguration();
        gson.startDate = configuration.getStartDate().orElse(null);
        // The flags are always written as true or false, never null.
        gson.overwriteTeams = configuration.isOverwriteTeams();
        gson.overwriteSprints = configuration.isOverwriteSprints();
        gson.overwriteReleases = configuration.isOverwriteReleases();
        return gson;
    }
}
