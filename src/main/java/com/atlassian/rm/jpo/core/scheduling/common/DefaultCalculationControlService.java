package com.atlassian.rm.jpo.core.scheduling.common;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.plan.data.ProgramPlan;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJob;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobRegistry;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobRunner;
import com.atlassian.rm.jpo.core.scheduling.jobs.OnDemandPlanConfiguration;
import com.atlassian.rm.jpo.core.scheduling.sql.SolutionStorePersistence;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilterBuilder;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Starts calculation jobs on the registry's background executor. Calculation ids come from one
 * counter that continues after the highest stored id, so a later calculation always has the
 * greater id.
 */
@Component("com.atlassian.rm.jpo.core.scheduling.common.DefaultCalculationControlService")
public class DefaultCalculationControlService implements CalculationControlService
{
    private final CalculationJobRegistry registry;
    private final CalculationJobRunner runner;
    private final SolutionStorePersistence solutionStorePersistence;
    private final PlanService planService;

    private long lastCalculationId = -1;

    @Autowired
    public DefaultCalculationControlService(final CalculationJobRegistry registry, final CalculationJobRunner runner,
                                            final SolutionStorePersistence solutionStorePersistence,
                                            final PlanService planService)
    {
        this.registry = registry;
        this.runner = runner;
        this.solutionStorePersistence = solutionStorePersistence;
        this.planService = planService;
    }

    @Override
    public long startAsynchronousCalculationJob(final long planId, final Optional<Long> scenarioId,
                                                final OnDemandPlanConfiguration configuration,
                                                final Set<Long> selectedIssueIds) throws Exception
    {
        if (!planService.exists(planId, true))
        {
            throw new DataValidationException("There is no plan with id " + planId);
        }
        final CalculationJob job = new CalculationJob(nextCalculationId(), planId, scenarioId,
                configuration != null ? configuration : new OnDemandPlanConfiguration(),
                ImmutableSet.copyOf(selectedIssueIds), System.currentTimeMillis());
        final Optional<CalculationJob> replaced = registry.register(job);
        replaced.ifPresent(CalculationJob::cancel);
        registry.execute(() -> runner.run(job));
        return job.getCalculationId();
    }

    @Override
    public Collection<Long> startAsynchronousCalculationJobs(final long programId) throws Exception
    {
        final List<Long> ids = new ArrayList<>();
        for (ProgramPlan plan : planService.getProgramPlans(programId, IssueQueryFilterBuilder.builder().build()))
        {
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
        registry.get(planId, scenarioId).ifPresent(CalculationJob::cancel);
    }

    private synchronized long nextCalculationId() throws Exception
    {
        if (lastCalculationId < 0)
        {
            lastCalculationId = solutionStorePersistence.getMaxCalculationId().orElse(0L);
        }
        lastCalculationId++;
        return lastCalculationId;
    }
}
