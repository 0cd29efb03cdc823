/*
 * Starting a calculation checks that the plan exists and takes the next id. It then registers the
 * job for its plan or scenario, cancelling the job it replaces, and queues run on the registry.
 * run builds the scheduling input and solves it, with a monitor that maps progress and watches for
 * cancellation or replacement. It then stores a result holding the solution or the error, and
 * finishes the job with a status. The id counter is the service's only mutable state and is
 * guarded by synchronization.
 */
package com.atlassian.rm.jpo.core.scheduling.common;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.plan.data.ProgramPlan;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJob;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobRegistry;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationStatus;
import com.atlassian.rm.jpo.core.scheduling.jobs.OnDemandPlanConfiguration;
import com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingInput;
import com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingProblemFactory;
import com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingSolution;
import com.atlassian.rm.jpo.core.scheduling.sql.SolutionStorePersistence;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilterBuilder;
import com.atlassian.rm.standin.solver.SchedulingSolver;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Runs calculations on the registry's background thread: turns the plan or scenario into a
 * problem, has the solver solve it, and stores the schedule (or the error of a failed
 * calculation). A cancelled job, or one a newer job of its plan or scenario replaced, stores
 * nothing. Calculation ids come from one counter that continues after the highest stored id.
 */
@Component("com.atlassian.rm.jpo.core.scheduling.common.DefaultCalculationControlService")
public class DefaultCalculationControlService implements CalculationControlService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultCalculationControlService.class);

    private final CalculationJobRegistry registry;
    private final SolutionStorePersistence solutionStorePersistence;
    private final PlanService planService;
    private final SchedulingProblemFactory problemFactory;
    private final SchedulingSolver solver;

    /**
     * -1 means not yet loaded. The first nextCalculationId call reads the highest stored id once;
     * after that, ids are counted in memory.
     */
    private long lastCalculationId = -1;

    @Autowired
    public DefaultCalculationControlService(final CalculationJobRegistry registry,
                                            final SolutionStorePersistence solutionStorePersistence,
                                            final PlanService planService, final SchedulingProblemFactory problemFactory,
                                            final SchedulingSolver solver)
    {
        this.registry = registry;
        this.solutionStorePersistence = solutionStorePersistence;
        this.planService = planService;
        this.problemFactory = problemFactory;
        this.solver = solver;
    }

    @Override
    public long startAsynchronousCalculationJob(final long planId, final Optional<Long> scenarioId,
                                                final OnDemandPlanConfiguration configuration,
                                                final Set<Long> selectedIssueIds) throws Exception
    {
        // Checked before an id is taken, so a missing plan uses up no id.
        if (!planService.exists(planId, true))
        {
            throw new DataValidationException("There is no plan with id " + planId);
        }
        final CalculationJob job = new CalculationJob(nextCalculationId());
        // register returns the job this one replaces, which is then cancelled. From now on the old
        // job's monitor sees a different registered job, so the old job stores nothing.
        registry.register(planId, scenarioId, job).ifPresent(CalculationJob::cancel);
        // Copied so later changes to the caller's set cannot reach the background run. copyOf also
        // rejects null elements.
        final Set<Long> selected = ImmutableSet.copyOf(selectedIssueIds);
        registry.execute(() -> run(planId, scenarioId, configuration, selected, job));
        // Returned at once, while the job may still be queued or running.
        return job.getCalculationId();
    }

    @Override
    public Collection<Long> startAsynchronousCalculationJobs(final long programId) throws Exception
    {
        final List<Long> ids = new ArrayList<>();
        // Each plan gets its own job, with no scenario and no selected issues. An exception for
        // one plan stops the loop: jobs already started keep running and later plans are not
        // started.
        for (ProgramPlan plan : planService.getProgramPlans(programId, IssueQueryFilterBuilder.builder().build()))
        {
            // A plan that is not found, or that has no stored configuration, falls back to a
            // default OnDemandPlanConfiguration.
            final OnDemandPlanConfiguration configuration = planService.getDeepPlanWithoutPermissionChecks(plan.getId())
                    .flatMap(DeepPlan::getCalculationConfiguration)
                    .orElse(new OnDemandPlanConfiguration());
            ids.add(startAsynchronousCalculationJob(plan.getId(), Optional.empty(), configuration, ImmutableSet.of()));
        }
        return ids;
    }

    @Override
    public void cancel(final long planId, final Optional<Long> scenarioId)
    {
        // Only marks the job. Its run notices through the monitor or at the check after solving,
        // and finishes as CANCELLED without storing anything.
        registry.get(planId, scenarioId).ifPresent(CalculationJob::cancel);
    }

    /**
     * synchronized so two starts never get the same id. Ids begin at 1 for an empty store.
     * Example: a highest stored id of 41 yields 42, then 43.
     */
    private synchronized long nextCalculationId() throws Exception
    {
        if (lastCalculationId < 0)
        {
            lastCalculationId = solutionStorePersistence.getMaxCalculationId().orElse(0L);
        }
        return ++lastCalculationId;
    }

    private void run(final long planId, final Optional<Long> scenarioId, final OnDemandPlanConfiguration configuration,
                     final Set<Long> selectedIssueIds, final CalculationJob job)
    {
        final SchedulingSolver.Monitor monitor = new SchedulingSolver.Monitor()
        {
            @Override
            public void progress(final int percent)
            {
                // Maps solver progress 0 to 100 onto 10 to 90 with integer arithmetic. Example: 50
                // gives 10 + 400 / 10 = 50, 100 gives 90, and 1 gives 10 + 8 / 10 = 10.
                job.setProgress(10 + percent * 8 / 10);
            }

            @Override
            public boolean isCancelled()
            {
                // Compares by reference, so a job counts as cancelled once the registry holds
                // another job for this plan or scenario, or none, even if nobody cancelled it
                // directly.
                return job.isCancelled() || registry.get(planId, scenarioId).orElse(null) != job;
            }
        };
        // Declared outside the try so that a run failing after the input was built still stores
        // the plan version it read.
        Optional<PortfolioPlanVersion> planVersion = Optional.empty();
        Optional<SchedulingSolution> solution = Optional.empty();
        Optional<String> error = Optional.empty();
        try
        {
            // The current time is taken when the run starts, not when the job was queued.
            final SchedulingInput input = problemFactory.create(planId, scenarioId, configuration, selectedIssueIds,
                    System.currentTimeMillis());
            planVersion = input.getPlan().getPortfolioPlanVersion();
            // Reports 10 once the input is built and before the solver starts.
            monitor.progress(0);
            solution = Optional.of(input.translate(solver.solve(input.getProblem(), monitor)));
        }
        catch (SchedulingSolver.CancelledException e)
        {
            // A cancellation thrown by the solver ends the job without storing, so the previously
            // stored result stays in place.
            job.finish(CalculationStatus.CANCELLED, Optional.empty());
            return;
        }
        catch (Exception e)
        {
            LOGGER.warn("Calculation {} of plan {} failed", job.getCalculationId(), planId, e);
            // A null message is replaced by the exception's class name, so a failed result always
            // carries a non-null error.
            error = Optional.of(e.getMessage() != null ? e.getMessage() : e.getClass().getName());
        }
        // Checked again after solving or failing, so a job cancelled or replaced meanwhile cannot
        // overwrite the result of the newer job.
        if (monitor.isCancelled())
        {
            job.finish(CalculationStatus.CANCELLED, Optional.empty());
            return;
        }
        try
        {
            // The stored result carries the solution on success or the error on failure, together
            // with the configuration used.
            solutionStorePersistence.store(planId, scenarioId,
                    new CalculationJobResult(job.getCalculationId(), solution, error, configuration), planVersion);
            job.finish(error.isPresent() ? CalculationStatus.FAILED : CalculationStatus.FINISHED, error);
        }
        catch (Exception e)
        {
            LOGGER.warn("The result of calculation {} could not be stored", job.getCalculationId(), e);
            // A failure to store turns even a solved run into FAILED. The message goes only to the
            // job, since nothing was stored.
            job.finish(CalculationStatus.FAILED, Optional.of("The result could not be stored: " + e.getMessage()));
        }
    }
}
