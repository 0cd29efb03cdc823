package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.jpo.env.threading.LongRunningExecutionState;
import com.atlassian.rm.jpo.rest.service.async.GsonAbstractLongRunningTaskState;
import com.google.gson.annotations.Expose;

/**
 * The state of a background plan restructuring; its result is the id of the plan.
 */
public class GsonPlanRestructureTaskState extends GsonAbstractLongRunningTaskState
{
    @Deprecated // for Gson
    private GsonPlanRestructureTaskState()
    {
    }

    public GsonPlanRestructureTaskState(final LongRunningExecutionState state)
    {
        super(state);
    }
}
