/*
 * Builds the response for past sprint velocities: create turns each VelocityEntry into a nested
 * entry that copies its sprint name and velocity. The private no-argument constructors are there
 * for Gson.
 */
package com.atlassian.rm.jpo.rest.service.team.pastvelocity;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.team.VelocityEntry;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.stream.Collectors;

public class GsonPastVelocityResponse implements GsonEntity
{
    @Expose
    private List<GsonVelocityEntry> pastVelocities;

    /**
     * For Gson.
     */
    @Deprecated
    private GsonPastVelocityResponse()
    {
    }

    private GsonPastVelocityResponse(final List<GsonVelocityEntry> pastVelocities)
    {
        this.pastVelocities = pastVelocities;
    }

    public static GsonPastVelocityResponse create(final List<VelocityEntry> velocities)
    {
        // The stream keeps the input order, so entries come out in the order the caller gave them;
        // an empty input gives an empty list, not null.
        return new GsonPastVelocityResponse(velocities.stream().map(GsonVelocityEntry::new).collect(Collectors.toList()));
    }

    public List<GsonVelocityEntry> getPastVelocities()
    {
        return pastVelocities;
    }

    public static class GsonVelocityEntry implements GsonEntity
    {
        @Expose
        private String sprintName;

        @Expose
        private double velocity;

        @Deprecated
        private GsonVelocityEntry()
        {
        }

        /**
         * Package-private, so outside this package entries are made only through create.
         */
        GsonVelocityEntry(final VelocityEntry entry)
        {
            this.sprintName = entry.getSprintName();
            this.velocity = entry.getVelocity();
        }

        public String getSprintName()
        {
            return sprintName;
        }

        public double getVelocity()
        {
            return velocity;
        }
    }
}
