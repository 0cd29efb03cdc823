package com.atlassian.rm.jpo.plugin.views.program.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.rest.service.plan.GsonPlanListEntry;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Page data: plans that can be added to a program.
 */
public class GsonProgramPlansInformation implements GsonEntity
{
    @Expose
    private List<GsonPlanListEntry> plans;

    @Deprecated
    private GsonProgramPlansInformation()
    {
    }

    public GsonProgramPlansInformation(final List<GsonPlanListEntry> plans)
    {
        this.plans = plans;
    }
}
