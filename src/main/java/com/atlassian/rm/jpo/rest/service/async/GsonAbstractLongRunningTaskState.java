package com.atlassian.rm.jpo.rest.service.async;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.threading.LongRunningExecutionState;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * The state of a background task as the client polls it: whether it is done, whether it failed,
 * and its result once it has one.
 */
public abstract class GsonAbstractLongRunningTaskState implements GsonEntity
{
    @Expose
    private boolean done;

    @Expose
    private boolean error;

    @Expose
    @Nullable
    private String result;

    protected GsonAbstractLongRunningTaskState()
    {
    }

    protected GsonAbstractLongRunningTaskState(final LongRunningExecutionState state)
    {
        this.done = state.isDone();
        this.error = state.hasError();
        this.result = state.getResult().orElse(null);
    }

    public boolean isDone()
    {
        return done;
    }

    public boolean isError()
    {
        return error;
    }

    @Nullable
    public String getResult()
    {
        return result;
    }
}
