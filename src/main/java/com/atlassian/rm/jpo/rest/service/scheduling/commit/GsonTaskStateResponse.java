/*
 * Adds nothing to GsonAbstractLongRunningTaskState. The public constructor hands the execution
 * state to the superclass, and the private one exists for Gson.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.commit;

import com.atlassian.rm.jpo.env.threading.LongRunningExecutionState;
import com.atlassian.rm.jpo.rest.service.async.GsonAbstractLongRunningTaskState;

/**
 * The state of a schedule commit: {"done", "error", "result": number of changed issues}.
 */
public class GsonTaskStateResponse extends GsonAbstractLongRunningTaskState
{
    private GsonTaskStateResponse()
    {
        /* for Gson */
    }

    public GsonTaskStateResponse(final LongRunningExecutionState state)
    {
        super(state);
    }
}
