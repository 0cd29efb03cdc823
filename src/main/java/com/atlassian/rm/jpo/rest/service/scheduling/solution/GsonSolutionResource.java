package com.atlassian.rm.jpo.rest.service.scheduling.solution;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleInterval;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleResource;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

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
        final List<ScheduleInterval> absenceIntervals = new ArrayList<>();
        if (absences != null)
        {
            for (GsonInterval absence : absences)
            {
                absenceIntervals.add(absence.toSystem());
            }
        }
        return new ScheduleResource(key, availabilities != null ? availabilities : new ArrayList<>(), absenceIntervals);
    }
}
