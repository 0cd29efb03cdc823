package com.atlassian.rm.jpo.rest.common;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

public class GsonPlanRequest implements GsonEntity, PlanAwareGsonEntity
{
    @Expose
    @Nullable
    private Long planId;

    protected GsonPlanRequest()
    {
        /* for Gson */
    }

    protected GsonPlanRequest(@Nullable final Long planId)
    {
        this.planId = planId;
    }

    @Override
    @Nullable
    public Long getPlanId()
    {
        return planId;
    }

    public Optional<Long> getPlanIdOptional()
    {
        return Optional.ofNullable(planId);
    }
}
