/*
 * Base for JSON task-state responses: subclasses call the state constructor to copy the done flag,
 * the error flag and the optional result string from a LongRunningExecutionState.
 */
package com.atlassian.rm.jpo.rest.service.async;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.threading.LongRunningExecutionState;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

public abstract class GsonAbstractLongRunningTaskState implements GsonEntity
{
    @Expose
    private boolean done;

    @Expose
    private boolean error;

    @Expose
    @Nullable
    private String result;

    /**
     * No-argument form for Gson and for subclasses.
     */
    protected GsonAbstractLongRunningTaskState()
    {
    }

    protected GsonAbstractLongRunningTaskState(final LongRunningExecutionState state)
    {
        this.done = state.isDone();
        this.error = state.hasError();
        // An absent result becomes null rather than an empty string.
        this.result = state.getResult().orElse(null);
    }
}
