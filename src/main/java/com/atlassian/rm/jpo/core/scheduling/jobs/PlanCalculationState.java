package com.atlassian.rm.jpo.core.scheduling.jobs;

import java.util.Objects;
import java.util.Optional;

/**
 * The state of the latest calculation of a plan or one of its scenarios: running (with its
 * progress in percent) or finished, failed or cancelled, with its id and times.
 */
public final class PlanCalculationState
{
    private static final PlanCalculationState NONE = new PlanCalculationState(CalculationStatus.NONE, Optional.empty(), 0,
            Optional.empty(), Optional.empty(), Optional.empty());

    private final CalculationStatus status;
    private final Optional<Long> calculationId;
    private final int progress;
    private final Optional<Long> startTime;
    private final Optional<Long> finishTime;
    private final Optional<String> error;

    public PlanCalculationState(final CalculationStatus status, final Optional<Long> calculationId, final int progress,
                                final Optional<Long> startTime, final Optional<Long> finishTime,
                                final Optional<String> error)
    {
        this.status = Objects.requireNonNull(status, "status");
        this.calculationId = Objects.requireNonNull(calculationId, "calculationId");
        this.progress = Math.max(0, Math.min(100, progress));
        this.startTime = Objects.requireNonNull(startTime, "startTime");
        this.finishTime = Objects.requireNonNull(finishTime, "finishTime");
        this.error = Objects.requireNonNull(error, "error");
    }

    /**
     * The state of a plan or scenario that has no calculation.
     */
    public static PlanCalculationState none()
    {
        return NONE;
    }

    public CalculationStatus getStatus()
    {
        return status;
    }

    public Optional<Long> getCalculationId()
    {
        return calculationId;
    }

    /**
     * Percent done, 0 to 100.
     */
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

    public PlanCalculationState withProgress(final int newProgress)
    {
        return new PlanCalculationState(status, calculationId, newProgress, startTime, finishTime, error);
    }

    @Override
    public String toString()
    {
        return "PlanCalculationState{" + status + ", id=" + calculationId.orElse(null) + ", progress=" + progress + "}";
    }
}
