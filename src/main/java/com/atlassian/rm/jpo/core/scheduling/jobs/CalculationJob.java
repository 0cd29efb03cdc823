package com.atlassian.rm.jpo.core.scheduling.jobs;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One calculation of a plan or scenario as it runs: what it calculates, and its state, which the
 * running thread updates and pollers read.
 */
public final class CalculationJob
{
    private final long calculationId;
    private final long planId;
    private final Optional<Long> scenarioId;
    private final OnDemandPlanConfiguration configuration;
    private final Set<Long> selectedIssueIds;
    private final long startTime;
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    private volatile PlanCalculationState state;

    public CalculationJob(final long calculationId, final long planId, final Optional<Long> scenarioId,
                          final OnDemandPlanConfiguration configuration, final Set<Long> selectedIssueIds,
                          final long startTime)
    {
        this.calculationId = calculationId;
        this.planId = planId;
        this.scenarioId = Objects.requireNonNull(scenarioId, "scenarioId");
        this.configuration = Objects.requireNonNull(configuration, "configuration");
        this.selectedIssueIds = Objects.requireNonNull(selectedIssueIds, "selectedIssueIds");
        this.startTime = startTime;
        this.state = new PlanCalculationState(CalculationStatus.RUNNING, Optional.of(calculationId), 0,
                Optional.of(startTime), Optional.empty(), Optional.empty());
    }

    public long getCalculationId()
    {
        return calculationId;
    }

    public long getPlanId()
    {
        return planId;
    }

    public Optional<Long> getScenarioId()
    {
        return scenarioId;
    }

    public OnDemandPlanConfiguration getConfiguration()
    {
        return configuration;
    }

    public Set<Long> getSelectedIssueIds()
    {
        return selectedIssueIds;
    }

    public PlanCalculationState getState()
    {
        return state;
    }

    public void setProgress(final int progress)
    {
        if (state.getStatus().isRunning())
        {
            state = state.withProgress(progress);
        }
    }

    public void finish(final CalculationStatus status, final Optional<String> error, final long finishTime)
    {
        state = new PlanCalculationState(status, Optional.of(calculationId), status == CalculationStatus.FINISHED ? 100 : state.getProgress(),
                Optional.of(startTime), Optional.of(finishTime), error);
    }

    public void cancel()
    {
        cancelled.set(true);
    }

    public boolean isCancelled()
    {
        return cancelled.get();
    }
}
