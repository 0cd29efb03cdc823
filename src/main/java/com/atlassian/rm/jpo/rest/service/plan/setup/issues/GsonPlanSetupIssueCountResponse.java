/*
 * Returns one issue count as a count property.
 */
package com.atlassian.rm.jpo.rest.service.plan.setup.issues;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

public class GsonPlanSetupIssueCountResponse implements GsonEntity
{
    @Expose
    private Integer count;

    @Deprecated // for Gson
    private GsonPlanSetupIssueCountResponse()
    {
    }

    /**
     * The primitive int is boxed into the Integer field, so a response built here never has a null
     * count.
     */
    public GsonPlanSetupIssueCountResponse(final int count)
    {
        this.count = count;
    }
}
