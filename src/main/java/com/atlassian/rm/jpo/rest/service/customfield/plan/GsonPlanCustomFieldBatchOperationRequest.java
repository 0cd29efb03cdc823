/*
 * Reads the custom fields a client wants attached to a plan. It turns them into one
 * PlanCustomFieldBatchOperationRequest that holds a PlanCustomFieldRequest for each field.
 */
package com.atlassian.rm.jpo.rest.service.customfield.plan;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldBatchOperationRequest;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldRequest;
import com.atlassian.rm.jpo.rest.common.GsonPlanRequest;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GsonPlanCustomFieldBatchOperationRequest extends GsonPlanRequest
{
    @Expose
    private List<GsonPlanCustomFieldStub> customFields;

    @Deprecated // for Gson
    private GsonPlanCustomFieldBatchOperationRequest()
    {
    }

    public PlanCustomFieldBatchOperationRequest toSystemRequest() throws DataValidationException
    {
        // The plan id is checked once and reused for every per-field request, so all of them
        // target the same plan.
        final long planId = Validation.notNull(getPlanId());
        final List<PlanCustomFieldRequest> requests = new ArrayList<>();
        for (GsonPlanCustomFieldStub customField : Validation.notNull(customFields))
        {
            // Boolean.TRUE.equals maps both null and false to false. For example,
            // [{"customFieldId":5},{"customFieldId":6,"filteringAllowed":true}] gives (5, false)
            // and (6, true), in list order.
            requests.add(new PlanCustomFieldRequest(planId, Validation.notNull(customField.getCustomFieldId()),
                    Boolean.TRUE.equals(customField.getFilteringAllowed())));
        }
        return new PlanCustomFieldBatchOperationRequest(planId, requests);
    }
}
