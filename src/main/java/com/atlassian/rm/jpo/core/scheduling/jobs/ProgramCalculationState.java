package com.atlassian.rm.jpo.core.scheduling.jobs;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Optional;

/**
 * The calculation states of the plans of a program (each plan as a whole, without a scenario).
 */
public final class ProgramCalculationState
{
    private final long programId;
    private final Map<Long, PlanCalculationState> planStates;

    public ProgramCalculationState(final long programId, final Map<Long, PlanCalculationState> planStates)
    {
        this.programId = programId;
        this.planStates = ImmutableMap.copyOf(planStates);
    }

    public long getProgramId()
    {
        return programId;
    }

    /**
     * The state of each plan of the program, by plan id.
     */
    public Map<Long, PlanCalculationState> getPlanStates()
    {
        return planStates;
    }

    /**
     * Calculating while any plan's calculation runs; the progress is the mean over the plans that
     * have a calculation (100 when none runs); the last calculated time is the latest finish.
     */
    public ProgramInformationProgress getProgress()
    {
        boolean calculating = false;
        int sum = 0;
        int count = 0;
        Optional<Long> lastFinish = Optional.empty();
        for (PlanCalculationState state : planStates.values())
        {
            if (state.getStatus() == CalculationStatus.NONE)
            {
                continue;
            }
            count++;
            if (state.getStatus().isRunning())
            {
                calculating = true;
                sum += state.getProgress();
            }
            else
            {
                sum += 100;
            }
            if (state.getFinishTime().isPresent()
                    && (!lastFinish.isPresent() || state.getFinishTime().get() > lastFinish.get()))
            {
                lastFinish = state.getFinishTime();
            }
        }
        final int progress = count == 0 ? 0 : sum / count;
        return new ProgramInformationProgress(calculating, progress, lastFinish);
    }
}
