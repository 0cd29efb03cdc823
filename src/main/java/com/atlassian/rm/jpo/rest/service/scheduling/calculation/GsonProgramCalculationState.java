/*
 * Converts a program's calculation state into JSON. Each plan's state goes through
 * GsonPlanCalculationState, and the overall progress goes through GsonProgramInformationProgress.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.calculation;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.scheduling.jobs.PlanCalculationState;
import com.atlassian.rm.jpo.core.scheduling.jobs.ProgramCalculationState;
import com.google.gson.annotations.Expose;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON form of the calculation states of a program's plans: {"programId", "plans": {planId:
 * state}, "progress": {...}}.
 */
public class GsonProgramCalculationState implements GsonEntity
{
    @Expose private Long programId;
    @Expose private Map<Long, GsonPlanCalculationState> plans;
    @Expose private GsonProgramInformationProgress progress;

    private GsonProgramCalculationState()
    {
        /* for Gson */
    }

    public static GsonProgramCalculationState from(final ProgramCalculationState state)
    {
        final GsonProgramCalculationState gson = new GsonProgramCalculationState();
        gson.programId = state.getProgramId();
        // A LinkedHashMap keeps the plans in the order getPlanStates iterates them, so the JSON
        // lists them in that order too.
        gson.plans = new LinkedHashMap<>();
        for (Map.Entry<Long, PlanCalculationState> entry : state.getPlanStates().entrySet())
        {
            // The keys are the plan ids unchanged, and Gson writes Long map keys as strings, for
            // example 7 as "7".
            gson.plans.put(entry.getKey(), GsonPlanCalculationState.from(entry.getValue()));
        }
        gson.progress = GsonProgramInformationProgress.fromSystemResponse(state.getProgress());
        return gson;
    }
}
