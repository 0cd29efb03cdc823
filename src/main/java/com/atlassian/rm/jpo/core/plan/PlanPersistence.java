package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.plan.data.Plan;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Stores plans and their settings. Reads include the plan's issue sources, exclusions and
 * non-working days. No permission checks happen here.
 */
public interface PlanPersistence
{
    /**
     * @return the id of the new plan row
     */
    long insertPlan(CreatePlanRequest request, ConnectionAdapter connection) throws Exception;

    /**
     * Changes the settings present in the request; absent settings keep their values.
     */
    void updatePlan(UpdatePlanRequest request, ConnectionAdapter connection) throws Exception;

    Optional<DeepPlan> get(long id) throws Exception;

    Set<DeepPlan> findAll(Set<Long> ids) throws Exception;

    Set<Plan> getPlans(Set<Long> ids) throws Exception;

    /**
     * @return the plans of the program, or of no program for a null id
     */
    Set<Plan> getPlansByProgramId(Long programId) throws Exception;

    /**
     * @return the ids of the plans that belong to no program
     */
    Set<Long> getPlanIdsWithNoProgram() throws Exception;

    /**
     * @return the ids of all plans, ascending
     */
    List<Long> getAllPlanIds() throws Exception;

    /**
     * @return the ids among the given ones that exist
     */
    Set<Long> getPlanIds(Set<Long> ids) throws Exception;

    boolean planExists(long id) throws Exception;
}
