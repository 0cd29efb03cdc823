/*
 * Answers questions about a plan's or scenario's calculation from two sources: the in-memory job
 * registry, which holds jobs registered since the plugin started, and the solution store, which
 * holds results kept across restarts. State lookups try the registry first and fall back to the
 * store. The program view repeats the plan lookup for each of the program's plans. The
 * newer-solution check reads only the store, and clearing empties both sources.
 */
package com.atlassian.rm.jpo.core.scheduling.common;

import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.ProgramPlan;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJob;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobRegistry;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationStatus;
import com.atlassian.rm.jpo.core.scheduling.jobs.PlanCalculationState;
import com.atlassian.rm.jpo.core.scheduling.jobs.ProgramCalculationState;
import com.atlassian.rm.jpo.core.scheduling.sql.SolutionStorePersistence;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilterBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads the state of a running job from the job registry, and, when no job ran since the plugin
 * started, the stored result.
 */
@Component("com.atlassian.rm.jpo.core.scheduling.common.DefaultCalculationRetrievalService")
public class DefaultCalculationRetrievalService implements CalculationRetrievalService
{
    private final CalculationJobRegistry registry;
    private final SolutionStorePersistence solutionStorePersistence;
    // The plan service reaches this service through the calculation cache, so it is looked up
    // when it is used.
    private final ObjectProvider<PlanService> planService;

    @Autowired
    public DefaultCalculationRetrievalService(final CalculationJobRegistry registry,
                                              final SolutionStorePersistence solutionStorePersistence,
                                              final ObjectProvider<PlanService> planService)
    {
        this.registry = registry;
        this.solutionStorePersistence = solutionStorePersistence;
        this.planService = planService;
    }

    @Override
    public PlanCalculationState getPlanCalculationState(final long planId, final Optional<Long> scenarioId) throws Exception
    {
        // A registered job wins over the store even when it has already finished, because the
        // registry always holds the latest job of the plan or scenario.
        final Optional<CalculationJob> job = registry.get(planId, scenarioId);
        if (job.isPresent())
        {
            return job.get().getState();
        }
        final Optional<CalculationJobResult> stored = solutionStorePersistence.getLatest(planId, scenarioId);
        if (!stored.isPresent())
        {
            return PlanCalculationState.NONE;
        }
        // A stored result is reported as complete: FAILED when it carries an error message,
        // otherwise FINISHED. Progress is 100 either way, there is no start time, and the finish
        // time is read separately from the store.
        return new PlanCalculationState(
                stored.get().getException().isPresent() ? CalculationStatus.FAILED : CalculationStatus.FINISHED,
                Optional.of(stored.get().getCalculationId()), 100, Optional.empty(),
                solutionStorePersistence.getLatestCalculationTime(planId, scenarioId), stored.get().getException());
    }

    @Override
    public ProgramCalculationState getProgramCalculationState(final long programId) throws Exception
    {
        final Map<Long, PlanCalculationState> states = new LinkedHashMap<>();
        // The plan service is resolved here, at call time. Each plan is asked for as a whole
        // (empty scenario), and the LinkedHashMap keeps the order in which the plan service lists
        // the plans.
        for (ProgramPlan plan : planService.getObject().getProgramPlans(programId, IssueQueryFilterBuilder.builder().build()))
        {
            states.put(plan.getId(), getPlanCalculationState(plan.getId(), Optional.empty()));
        }
        return new ProgramCalculationState(programId, states);
    }

    @Override
    public Optional<CalculationJobResult> getNewerCalculationJobSolution(final long planId, final Optional<Long> scenarioId,
                                                                         final Optional<Long> lastCalculationId) throws Exception
    {
        // Only the id is read first, so the full result is loaded only when it is newer. Example:
        // stored id 7 with last id 7 gives empty; last id 6 or no last id gives the stored result;
        // nothing stored always gives empty.
        final Optional<Long> storedId = solutionStorePersistence.getLatestCalculationId(planId, scenarioId);
        if (!storedId.isPresent() || (lastCalculationId.isPresent() && storedId.get() <= lastCalculationId.get()))
        {
            return Optional.empty();
        }
        return solutionStorePersistence.getLatest(planId, scenarioId);
    }

    @Override
    public void clearCalculation(final long planId, final Optional<Long> scenarioId) throws Exception
    {
        // Removing the job cancels it if it still runs. Once the store is cleared too,
        // getPlanCalculationState finds neither source and returns NONE.
        registry.remove(planId, scenarioId);
        solutionStorePersistence.clear(planId, scenarioId);
    }
}
