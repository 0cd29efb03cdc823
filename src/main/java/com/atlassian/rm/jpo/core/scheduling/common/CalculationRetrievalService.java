package com.atlassian.rm.jpo.core.scheduling.common;

import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;
import com.atlassian.rm.jpo.core.scheduling.jobs.PlanCalculationState;
import com.atlassian.rm.jpo.core.scheduling.jobs.ProgramCalculationState;

import java.util.Optional;

/**
 * Reads the state and the stored results of calculations.
 */
public interface CalculationRetrievalService
{
    /**
     * The state of the running or latest calculation of the plan (empty scenario) or scenario.
     */
    PlanCalculationState getPlanCalculationState(long planId, Optional<Long> scenarioId) throws Exception;

    /**
     * The states of the calculations of the program's plans.
     */
    ProgramCalculationState getProgramCalculationState(long programId) throws Exception;

    /**
     * The stored result of the plan or scenario, if its calculation id is greater than the given
     * one (any stored result when none is given).
     */
    Optional<CalculationJobResult> getNewerCalculationJobSolution(long planId, Optional<Long> scenarioId,
                                                                  Optional<Long> lastCalculationId) throws Exception;

    /**
     * Deletes the stored result of the plan or scenario.
     */
    void clearCalculation(long planId, Optional<Long> scenarioId) throws Exception;
}
