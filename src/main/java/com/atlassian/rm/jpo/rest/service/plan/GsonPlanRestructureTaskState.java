/*
 * Reports the state of a plan restructure task. All fields, and how they are copied from a
 * LongRunningExecutionState, live in the parent class.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.jpo.env.threading.LongRunningExecutionState;
import com.atlassian.rm.jpo.rest.service.async.GsonAbstractLongRunningTaskState;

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
