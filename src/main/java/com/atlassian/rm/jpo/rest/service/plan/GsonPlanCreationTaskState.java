/*
 * Describes the state of an asynchronous plan creation task in Gson form: the superclass records
 * the execution state, and this class adds the scenario when one is present.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.env.threading.LongRunningExecutionState;
import com.atlassian.rm.jpo.rest.service.async.GsonAbstractLongRunningTaskState;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenario;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Gson entity for an async plan creation task state
 */
@SuppressWarnings ("unused")
public class GsonPlanCreationTaskState extends GsonAbstractLongRunningTaskState
{
    // Stays null when the task state is built with an empty scenario.
    @Expose
    @Nullable
    public GsonScenario scenario;

    GsonPlanCreationTaskState()
    {
    }
    
    protected GsonPlanCreationTaskState(LongRunningExecutionState execState, Optional<Scenario> scenario)
    {
        super(execState);
        // With no scenario, the field is left unset rather than filled with an empty entity.
        if (scenario.isPresent())
        {
            this.scenario = new GsonScenario(scenario.get());
        }
    }

}
