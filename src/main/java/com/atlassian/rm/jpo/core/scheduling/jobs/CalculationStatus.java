package com.atlassian.rm.jpo.core.scheduling.jobs;

/**
 * Where a calculation of a plan or scenario stands.
 */
public enum CalculationStatus
{
    /** Never calculated, or the calculation was cleared. */
    NONE,
    RUNNING,
    FINISHED,
    FAILED,
    CANCELLED;

    public boolean isRunning()
    {
        return this == RUNNING;
    }
}
