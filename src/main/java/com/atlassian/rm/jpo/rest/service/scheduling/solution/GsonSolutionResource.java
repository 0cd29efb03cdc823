/*
 * JSON form of one schedule resource, converted back by toSystem. The resource's key is not stored
 * here; it is the map key under which the team holds the resource.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.solution;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleResource;
import com.google.gson.annotations.Expose;

import java.util.stream.Collectors;

/**
 * JSON form of a team member in a schedule: {"availabilities": [share per interval], "absences":
 * [{"start", "end"}]}.
 */
class GsonSolutionResource implements GsonEntity
{
    @Expose private GsonArrayList<Double> availabilities;
    @Expose private GsonArrayList<GsonInterval> absences;

    private GsonSolutionResource()
    {
        /* for Gson */
    }

    GsonSolutionResource(final GsonArrayList<Double> availabilities, final GsonArrayList<GsonInterval> absences)
    {
        this.availabilities = availabilities;
        this.absences = absences;
    }

    ScheduleResource toSystem(final String key)
    {
        // The availabilities list is passed on as it is, while each absence is converted to a
        // ScheduleInterval in order.
        return new ScheduleResource(key, availabilities, absences.stream().map(GsonInterval::toSystem).collect(Collectors.toList()));
    }
}
