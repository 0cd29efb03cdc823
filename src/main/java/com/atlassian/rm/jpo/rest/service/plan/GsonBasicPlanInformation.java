/*
 * Wraps a basic plan under a single plan property in the JSON response.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

public class GsonBasicPlanInformation implements GsonEntity
{
    @Expose
    private GsonBasicPlan plan;

    @Deprecated // for Gson
    private GsonBasicPlanInformation()
    {
    }

    public GsonBasicPlanInformation(final GsonBasicPlan plan)
    {
        this.plan = plan;
    }
}
