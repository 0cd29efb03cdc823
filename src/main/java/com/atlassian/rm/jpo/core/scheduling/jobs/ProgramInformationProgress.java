/*
 * The result of ProgramCalculationState.getProgress; the package-private constructor keeps
 * construction inside this package.
 */
package com.atlassian.rm.jpo.core.scheduling.jobs;

import java.util.Optional;

/**
 * How far the calculations of a program's plans are: whether any still runs, the progress over
 * all of them in percent, and when the last one finished.
 */
public final class ProgramInformationProgress
{
    private final boolean calculating;
    private final int calculationProgress;
    private final Optional<Long> lastCalculatedTime;

    ProgramInformationProgress(final boolean calculating, final int calculationProgress, final Optional<Long> lastCalculatedTime)
    {
        this.calculating = calculating;
        this.calculationProgress = calculationProgress;
        this.lastCalculatedTime = lastCalculatedTime;
    }

    /**
     * The boxed return types wrap primitive fields, so these getters never return null.
     */
    public Boolean getCalculating()
    {
        return calculating;
    }

    public Integer getCalculationProgress()
    {
        return calculationProgress;
    }

    public Optional<Long> getLastCalculatedTime()
    {
        return lastCalculatedTime;
    }
}
