/*
 * Holds a running calculation's state as an immutable PlanCalculationState that is replaced whole
 * on every update, so a poller reading the volatile field always gets a consistent snapshot. The
 * cancel flag only records the request; stopping is left to the code that reads isCancelled.
 */
package com.atlassian.rm.jpo.core.scheduling.jobs;

import java.util.Optional;

/**
 * One calculation of a plan or scenario as it runs: its state, which the running thread updates
 * and pollers read, and whether it was cancelled.
 */
public final class CalculationJob
{
    private final long calculationId;
    private final long startTime = System.currentTimeMillis();
    private volatile boolean cancelled;
    private volatile PlanCalculationState state;

    public CalculationJob(final long calculationId)
    {
        this.calculationId = calculationId;
        // Gives the job a RUNNING state at 0 percent at once, so getState never returns null.
        setProgress(0);
    }

    public long getCalculationId()
    {
        return calculationId;
    }

    public PlanCalculationState getState()
    {
        return state;
    }

    public void setProgress(final int progress)
    {
        state = new PlanCalculationState(CalculationStatus.RUNNING, Optional.of(calculationId), progress,
                Optional.of(startTime), Optional.empty(), Optional.empty());
    }

    public void finish(final CalculationStatus status, final Optional<String> error)
    {
        // A FINISHED job reports 100; any other final status keeps the last progress, so a job
        // cancelled at 40 reports CANCELLED at 40.
        state = new PlanCalculationState(status, Optional.of(calculationId), status == CalculationStatus.FINISHED ? 100
                : state.getProgress(), Optional.of(startTime), Optional.of(System.currentTimeMillis()), error);
    }

    public void cancel()
    {
        cancelled = true;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }
}
