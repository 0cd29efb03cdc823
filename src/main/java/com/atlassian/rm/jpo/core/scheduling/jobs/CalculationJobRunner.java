package com.atlassian.rm.jpo.core.scheduling.jobs;

import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingInput;
import com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingProblemFactory;
import com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingSolution;
import com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingSolutionTranslator;
import com.atlassian.rm.jpo.core.scheduling.sql.SolutionStorePersistence;
import com.atlassian.rm.standin.solver.SchedulingSolver;
import com.atlassian.rm.standin.solver.SolverSolution;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Runs one calculation job: turns the plan or scenario into a problem, has the solver solve it,
 * turns the answer into a schedule and stores the result (a failed calculation stores its error).
 * A cancelled job, or one a newer job replaced, stores nothing.
 */
@Component("com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobRunner")
public class CalculationJobRunner
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CalculationJobRunner.class);

    private static final int PREPARED = 10;
    private static final int SOLVED = 90;

    private final SchedulingProblemFactory problemFactory;
    private final SchedulingSolver solver;
    private final SchedulingSolutionTranslator translator;
    private final SolutionStorePersistence solutionStorePersistence;
    private final CalculationJobRegistry registry;

    @Autowired
    public CalculationJobRunner(final SchedulingProblemFactory problemFactory, final SchedulingSolver solver,
                                final SchedulingSolutionTranslator translator,
                                final SolutionStorePersistence solutionStorePersistence,
                                final CalculationJobRegistry registry)
    {
        this.problemFactory = problemFactory;
        this.solver = solver;
        this.translator = translator;
        this.solutionStorePersistence = solutionStorePersistence;
        this.registry = registry;
    }

    public void run(final CalculationJob job)
    {
        Optional<PortfolioPlanVersion> planVersion = Optional.empty();
        CalculationJobResult result;
        try
        {
            final SchedulingInput input = problemFactory.create(job.getPlanId(), job.getScenarioId(), job.getConfiguration(),
                    job.getSelectedIssueIds(), System.currentTimeMillis());
            planVersion = input.getPlan().getPortfolioPlanVersion();
            job.setProgress(PREPARED);
            final SolverSolution solverSolution = solver.solve(input.getProblem(), new SchedulingSolver.Monitor()
            {
                @Override
                public void progress(final int percent)
                {
                    job.setProgress(PREPARED + percent * (SOLVED - PREPARED) / 100);
                }

                @Override
                public boolean isCancelled()
                {
                    return job.isCancelled() || !registry.isCurrent(job);
                }
            });
            final SchedulingSolution solution = translator.translate(input, solverSolution);
            job.setProgress(SOLVED);
            result = new CalculationJobResult(job.getCalculationId(), Optional.of(solution), Optional.empty(),
                    job.getConfiguration());
        }
        catch (SchedulingSolver.CancelledException e)
        {
            job.finish(CalculationStatus.CANCELLED, Optional.empty(), System.currentTimeMillis());
            return;
        }
        catch (Exception e)
        {
            LOGGER.warn("Calculation {} of plan {} failed", job.getCalculationId(), job.getPlanId(), e);
            result = new CalculationJobResult(job.getCalculationId(), Optional.empty(),
                    Optional.of(e.getMessage() != null ? e.getMessage() : e.getClass().getName()), job.getConfiguration());
        }
        store(job, result, planVersion);
    }

    private void store(final CalculationJob job, final CalculationJobResult result,
                       final Optional<PortfolioPlanVersion> planVersion)
    {
        // Jobs of one plan or scenario store one at a time, and only the latest job stores.
        synchronized (registry)
        {
            if (job.isCancelled() || !registry.isCurrent(job))
            {
                job.finish(CalculationStatus.CANCELLED, Optional.empty(), System.currentTimeMillis());
                return;
            }
            try
            {
                solutionStorePersistence.store(job.getPlanId(), job.getScenarioId(), result, planVersion);
                job.finish(result.getException().isPresent() ? CalculationStatus.FAILED : CalculationStatus.FINISHED,
                        result.getException(), System.currentTimeMillis());
            }
            catch (Exception e)
            {
                LOGGER.warn("The result of calculation {} could not be stored", job.getCalculationId(), e);
                job.finish(CalculationStatus.FAILED, Optional.of("The result could not be stored: " + e.getMessage()),
                        System.currentTimeMillis());
            }
        }
    }
}
