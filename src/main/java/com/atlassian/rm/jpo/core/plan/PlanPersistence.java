/*
 * Declares how plans are stored and read back, with no user involved. The two writes take the
 * caller's ConnectionAdapter, so they run on whatever connection, and with it whatever
 * transaction, the caller already holds. The reads take only ids. Lookups by a set of ids answer
 * with sets, so duplicate ids collapse, and getAllPlanIds alone returns a List.
 */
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
    long insertPlan(CreatePlanRequest request, ConnectionAdapter connection) throws Exception;

    void updatePlan(UpdatePlanRequest request, ConnectionAdapter connection) throws Exception;

    /**
     * Empty when no plan has this id.
     */
    Optional<DeepPlan> get(long id) throws Exception;

    Set<DeepPlan> findAll(Set<Long> ids) throws Exception;

    Set<Plan> getPlans(Set<Long> ids) throws Exception;

    /**
     * @return the plans of the program, or of no program for a null id
     */
    Set<Plan> getPlansByProgramId(Long programId) throws Exception;

    Set<Long> getPlanIdsWithNoProgram() throws Exception;

    List<Long> getAllPlanIds() throws Exception;

    Set<Long> getPlanIds(Set<Long> ids) throws Exception;

    boolean planExists(long id) throws Exception;
}
