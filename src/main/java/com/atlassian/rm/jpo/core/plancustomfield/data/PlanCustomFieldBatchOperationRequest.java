package com.atlassian.rm.jpo.core.plancustomfield.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Adds or changes several custom fields of one plan.
 */
public final class PlanCustomFieldBatchOperationRequest
{
    private final long planId;
    private final ImmutableList<PlanCustomFieldRequest> requests;

    /**
     * @throws DataValidationException if a request is about another plan
     */
    public PlanCustomFieldBatchOperationRequest(final long planId, final List<PlanCustomFieldRequest> requests)
            throws DataValidationException
    {
        for (PlanCustomFieldRequest request : Validation.notNull(requests))
        {
            if (request.getPlanId() != planId)
            {
                throw new DataValidationException("Every custom field request must be about plan " + planId);
            }
        }
        this.planId = planId;
        this.requests = ImmutableList.copyOf(requests);
    }

    public long getPlanId()
    {
        return planId;
    }

    public ImmutableList<PlanCustomFieldRequest> getRequests()
    {
        return requests;
    }
}
