/*
 * Builds the JSON answer that lists programs and plans side by side. Core Program and Plan objects
 * are converted through the converter functions of GsonSimpleProgram and GsonPlanListEntry.
 */
package com.atlassian.rm.jpo.rest.service.program.listing;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.api.plans.Plan;
import com.atlassian.rm.jpo.core.program.data.Program;
import com.atlassian.rm.jpo.rest.service.plan.GsonPlanListEntry;
import com.google.gson.annotations.Expose;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class GsonProgramsListResponse implements GsonEntity
{
    @Expose
    private List<GsonSimpleProgram> programs;

    @Expose
    private List<GsonPlanListEntry> plans;

    @Deprecated // for Gson
    private GsonProgramsListResponse()
    {
    }

    private GsonProgramsListResponse(final List<GsonSimpleProgram> programs, final List<GsonPlanListEntry> plans)
    {
        this.programs = programs;
        this.plans = plans;
    }

    /**
     * Mind the argument order: plans come first and programs second, while the private constructor
     * takes programs first. Each collection is streamed and mapped in its own iteration order, so
     * an empty collection gives an empty list.
     */
    public static GsonProgramsListResponse crateGsonListProgramsPlans(final Collection<Plan> plans,
                                                                      final Collection<Program> programs)
    {
        return new GsonProgramsListResponse(
                programs.stream().map(GsonSimpleProgram.FROM_PROGRAM_FUNCTION).collect(Collectors.toList()),
                plans.stream().map(GsonPlanListEntry.FROM_PLAN_FUNCTION).collect(Collectors.toList()));
    }
}
