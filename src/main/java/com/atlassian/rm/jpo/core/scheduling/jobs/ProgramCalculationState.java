/*
 * Groups per-plan states by plan id and folds them into one ProgramInformationProgress. The map is
 * kept as passed, so its order is the order in which DefaultCalculationRetrievalService inserted
 * the plans.
 */
package com.atlassian.rm.jpo.core.scheduling.jobs;

import java.util.Map;
import java.util.Optional;

/**
 * The calculation states of the plans of a program (each plan as a whole), by plan id.
 */
public final class ProgramCalculationState
{
    private final long programId;
    private final Map<Long, PlanCalculationState> planStates;

    public ProgramCalculationState(final long programId, final Map<Long, PlanCalculationState> planStates)
    {
        this.programId = programId;
        this.planStates = planStates;
    }

    public long getProgramId()
    {
        return programId;
    }

    public Map<Long, PlanCalculationState> getPlanStates()
    {
        return planStates;
    }

    /**
     * Calculating while any plan's calculation runs; the progress is the mean over the plans that
     * have a calculation; the last calculated time is the latest finish.
     */
    public ProgramInformationProgress getProgress()
    {
        boolean calculating = false;
        int sum = 0;
        int count = 0;
        long lastFinish = Long.MIN_VALUE;
        for (PlanCalculationState state : planStates.values())
        {
            // Plans with status NONE are left out of the count, so they neither lower the mean nor
            // affect the finish time.
            if (state.getStatus() != CalculationStatus.NONE)
            {
                count++;
                calculating |= state.getStatus() == CalculationStatus.RUNNING;
                // Only a running plan adds its own progress; finished, failed and cancelled plans
                // count as 100. Example: RUNNING at 40, FINISHED and NONE give sum 140 and count
                // 2, so progress is 70 (integer division).
                sum += state.getStatus() == CalculationStatus.RUNNING ? state.getProgress() : 100;
                // Plans without a finish time, such as running ones, leave the Long.MIN_VALUE
                // sentinel, which becomes empty below when no plan has one.
                lastFinish = Math.max(lastFinish, state.getFinishTime().orElse(Long.MIN_VALUE));
            }
        }
        return new ProgramInformationProgress(calculating, count == 0 ? 0 : sum / count,
                lastFinish == Long.MIN_VALUE ? Optional.empty() : Optional.of(lastFinish));
    }
}
