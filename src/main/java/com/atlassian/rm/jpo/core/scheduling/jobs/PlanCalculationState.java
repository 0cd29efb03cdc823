/*
 * Immutable snapshot. A running job replaces its snapshot on every progress update instead of
 * changing it, and stored results are turned into a new snapshot on each read.
 */
package com.atlassian.rm.jpo.core.scheduling.jobs;

import java.util.Optional;

/**
 * The state of the latest calculation of a plan or one of its scenarios: running (with its
 * progress in percent) or finished, failed or cancelled, with its id and times.
 */
public final class PlanCalculationState
{
    /**
     * Shared state for a plan or scenario with neither a registered job nor a stored result:
     * progress 0 and every optional empty.
     */
    public static final PlanCalculationState NONE = new PlanCalculationState(CalculationStatus.NONE, Optional.empty(), 0,
            Optional.empty(), Optional.empty(), Optional.empty());

    private final CalculationStatus status;
    private final Optional<Long> calculationId;
    /**
     * Percent; states built from stored results report 100, even failed ones.
     */
    private final int progress;
    /**
     * Empty in NONE and in states built from stored results, which carry no start time.
     */
    private final Optional<Long> startTime;
    private final Optional<Long> finishTime;
    private final Optional<String> error;

    public PlanCalculationState(final CalculationStatus status, final Optional<Long> calculationId, final int progress,
                                final Optional<Long> startTime, final Optional<Long> finishTime,
                                final Optional<String> error)
    {
        this.status = status;
        this.calculationId = calculationId;
        this.progress = progress;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.error = error;
    }

    public CalculationStatus getStatus()
    {
        return status;
    }

    public Optional<Long> getCalculationId()
    {
        return calculationId;
    }

    public int getProgress()
    {
        return progress;
    }

    public Optional<Long> getStartTime()
    {
        return startTime;
    }

    public Optional<Long> getFinishTime()
    {
        return finishTime;
    }

    public Optional<String> getError()
    {
        return error;
    }
}
