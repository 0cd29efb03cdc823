/*
 * Declares the plan operations offered to the rest of the program. Creating and restructuring each
 * come in two forms: a call that returns when the work is done, and an Async call that returns a
 * String id at once. Lookups come in a form that applies the current user's view rights and, where
 * the name says so, a form that skips them. exists is overloaded three ways: one id, one id with
 * the check made optional, and a set of ids answered with a set.
 */
package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.plan.data.Plan;
import com.atlassian.rm.jpo.core.plan.data.ProgramPlan;
import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Creates, reads, changes and deletes plans. Reads without "WithoutPermissionChecks" in their
 * name only return plans the current user may view.
 */
public interface PlanService
{
    Set<Plan> getPlansByProgramId(Long programId) throws Exception;

    /**
     * @return the plans of the program the current user may view, marked read-only where the
     *         user may not edit them, limited to the filter's plan ids if it has any
     */
    Set<ProgramPlan> getProgramPlans(long programId, IssueQueryFilter filter) throws Exception;

    long createPlan(CreatePlanRequest request) throws Exception;

    /**
     * Creates the plan in the background.
     *
     * @return the id of the task, whose result is the id of the new plan
     */
    String createPlanAsync(CreatePlanRequest request) throws Exception;

    /**
     * @throws com.atlassian.rm.jpo.core.program.PlanPermissionDeniedException if the current user
     *         may not view the plan
     */
    Optional<DeepPlan> getPlan(long id) throws Exception;

    /**
     * Returns the DeepPlan, with its issue sources, exclusions and non-working days, while the
     * next method returns only a Plan; neither checks the current user.
     */
    Optional<DeepPlan> getDeepPlanWithoutPermissionChecks(long id) throws Exception;

    Optional<Plan> getPlanWithoutPermissionChecks(long id) throws Exception;

    boolean exists(long id) throws Exception;

    boolean exists(long id, boolean ignorePermissionCheck) throws Exception;

    Set<Long> exists(Set<Long> ids) throws Exception;

    Set<DeepPlan> findAll(Set<Long> ids) throws Exception;

    Collection<DeepPlan> findAll(int page, int size) throws Exception;

    long count() throws Exception;

    void updatePlan(UpdatePlanRequest request) throws Exception;

    /**
     * @return false if there was no such plan
     */
    boolean deletePlan(long planId) throws Exception;

    void restructurePlan(RestructurePlanRequest request) throws Exception;

    /**
     * The background form of restructurePlan, returning a String at once in the manner of
     * createPlanAsync.
     */
    String restructurePlanAsync(RestructurePlanRequest request) throws Exception;

    /**
     * Deletes every scenario of the plan but the given one and turns multiple scenarios off.
     */
    boolean disableMultiScenario(long planId, long scenarioToKeepId) throws Exception;

    void enableMultiScenario(EnableMultiScenarioRequest request) throws Exception;

    boolean hasClassicPlans() throws Exception;

    Set<OrderKeyAwareVersion> getPlanVersions(Long planId) throws Exception;

    List<CustomField> getAvailableConfigurableDateFields(long id) throws Exception;
}
