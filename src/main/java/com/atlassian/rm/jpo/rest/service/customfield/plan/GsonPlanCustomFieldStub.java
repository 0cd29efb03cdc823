/*
 * Carries a plan custom field in both directions. Gson fills it from request JSON and callers read
 * it through the getters, while fromSystemEntity builds it from a PlanCustomField for responses.
 */
package com.atlassian.rm.jpo.rest.service.customfield.plan;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomField;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

public class GsonPlanCustomFieldStub implements GsonEntity
{
    @Expose
    private Long customFieldId;

    /**
     * Nullable because a request may leave it out; GsonPlanCustomFieldBatchOperationRequest then
     * treats it as false.
     */
    @Expose
    @Nullable
    private Boolean filteringAllowed;

    @Deprecated // for Gson
    private GsonPlanCustomFieldStub()
    {
    }

    private GsonPlanCustomFieldStub(final PlanCustomField planCustomField)
    {
        this.customFieldId = planCustomField.getCustomFieldId();
        this.filteringAllowed = planCustomField.isFilteringAllowed();
    }

    public Long getCustomFieldId()
    {
        return customFieldId;
    }

    @Nullable
    public Boolean getFilteringAllowed()
    {
        return filteringAllowed;
    }

    /**
     * The only way from outside to reach the private constructor that reads a PlanCustomField.
     */
    public static GsonPlanCustomFieldStub fromSystemEntity(final PlanCustomField planCustomField)
    {
        return new GsonPlanCustomFieldStub(planCustomField);
    }
}
