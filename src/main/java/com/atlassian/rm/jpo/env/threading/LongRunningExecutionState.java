/*
 * Immutable snapshot of a long-running task: running, done with an optional string result, or
 * failed with a Throwable. The constructor is private, so instances come only from the three
 * factories.
 */
package com.atlassian.rm.jpo.env.threading;

import java.util.Optional;

public final class LongRunningExecutionState
{
    /**
     * The running state has no result and no error, so one shared instance serves every caller.
     */
    private static final LongRunningExecutionState RUNNING = new LongRunningExecutionState(false, Optional.empty(), Optional.empty());

    private final boolean done;
    private final Optional<String> result;
    private final Optional<Throwable> exception;

    private LongRunningExecutionState(final boolean done, final Optional<String> result, final Optional<Throwable> exception)
    {
        this.done = done;
        this.result = result;
        this.exception = exception;
    }

    public static LongRunningExecutionState running()
    {
        return RUNNING;
    }

    public static LongRunningExecutionState done(final Optional<String> result)
    {
        return new LongRunningExecutionState(true, result, Optional.empty());
    }

    public static LongRunningExecutionState failed(final Throwable exception)
    {
        // A failed state also counts as done, and hasError is true only for this state.
        // Optional.of throws NullPointerException when the exception is null.
        return new LongRunningExecutionState(true, Optional.empty(), Optional.of(exception));
    }

    public boolean isDone()
    {
        return done;
    }

    public boolean hasError()
    {
        return exception.isPresent();
    }

    public Optional<Throwable> getException()
    {
        return exception;
    }

    public Optional<String> getResult()
    {
        return result;
    }
}
