/*
 * Four lookups share the rules of the interface comment: all plans, plans with given ids, the
 * plans of one program, or the plans with no program. Each lookup may throw any Exception.
 */
package com.atlassian.rm.jpo.api.plans;

import java.util.Collection;
import java.util.List;

/**
 * Lists the plans the current user may view, ordered by id. Plans the user may view but not edit
 * are marked read-only.
 */
public interface PlanListingService
{
    List<Plan> getAllPlans() throws Exception;

    List<Plan> getPlans(Collection<Long> planIds) throws Exception;

    List<Plan> getPlansByProgramId(long programId) throws Exception;

    List<Plan> getPlansWithNoProgram() throws Exception;
}
