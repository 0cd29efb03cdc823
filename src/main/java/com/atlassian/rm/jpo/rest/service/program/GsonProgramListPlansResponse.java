/*
 * Wraps an already built list of plan entries as {"plans": [...]}. The list is kept as given, not
 * copied, so its order is the order the caller built.
 */
package com.atlassian.rm.jpo.rest.service.program;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.rest.service.plan.GsonPlanListEntry;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The plans a program can show: its own plans, then the plans of no program.
 */
public class GsonProgramListPlansResponse implements GsonEntity
{
    @Expose
    private List<GsonPlanListEntry> plans;

    @Deprecated // for Gson
    private GsonProgramListPlansResponse()
    {
    }

    public GsonProgramListPlansResponse(final List<GsonPlanListEntry> plans)
    {
        this.plans = plans;
    }
}
