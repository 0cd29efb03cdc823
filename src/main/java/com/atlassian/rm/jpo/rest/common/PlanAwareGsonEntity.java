package com.atlassian.rm.jpo.rest.common;

import javax.annotation.Nullable;

/**
 * A request body that names the plan it concerns. The plan permission check of a resource method
 * whose id origin is the entity reads the plan id from here; null means the body names no plan.
 */
public interface PlanAwareGsonEntity
{
    @Nullable
    Long getPlanId();
}
