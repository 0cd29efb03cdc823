/*
 * Snapshot of one plan's calculation state for the client, built only from the core state. The
 * status becomes its enum name, and each optional value becomes null when absent.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.calculation;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.scheduling.jobs.PlanCalculationState;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * JSON form of a calculation's state: {"status": NONE|RUNNING|FINISHED|FAILED|CANCELLED,
 * "calculationId", "progress": 0-100, "startTime", "finishTime", "error"}.
 */
public class GsonPlanCalculationState implements GsonEntity
{
    @Expose private String status;
    @Expose @Nullable private Long calculationId;
    @Expose private Integer progress;
    @Expose @Nullable private Long startTime;
    @Expose @Nullable private Long finishTime;
    @Expose @Nullable private String error;

    private GsonPlanCalculationState()
    {
        /* for Gson */
    }

    public static GsonPlanCalculationState from(final PlanCalculationState state)
    {
        final GsonPlanCalculationState gson = new GsonPlanCalculationState();
        // Status and progress are always set, and the name is the exact enum constant, for example
        // RUNNING.
        gson.status = state.getStatus().name();
        // Each empty Optional is unwrapped to null, so the id, times and error are plain values or
        // null.
        gson.calculationId = state.getCalculationId().orElse(null);
        gson.progress = state.getProgress();
        gson.startTime = state.getStartTime().orElse(null);
        gson.finishTime = state.getFinishTime().orElse(null);
        gson.error = state.getError().orElse(null);
        return gson;
    }
}
