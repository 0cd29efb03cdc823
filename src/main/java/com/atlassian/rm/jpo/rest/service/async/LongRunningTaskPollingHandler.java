/*
 * Sits between REST pollers and the shared task registry: every call reads the registry, and a
 * done task's entry is removed, so registry state changes across calls and what a poll returns
 * depends on earlier polls.
 */
package com.atlassian.rm.jpo.rest.service.async;

import com.atlassian.rm.jpo.core.plan.jobs.LongRunningTaskRegistry;
import com.atlassian.rm.jpo.env.threading.LongRunningExecutionState;

import java.util.Optional;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

/**
 * Answers polls of background tasks: an unknown id is a {@link LongRunningTaskNotFoundException},
 * a failed task throws its own exception, any other state is handed to the caller's mapper; a
 * task answered as done is then forgotten.
 */
@Component ("com.atlassian.rm.jpo.rest.service.async.LongRunningTaskPollingHandler")
public class LongRunningTaskPollingHandler
{
    // Builds the response body from a task state; it may throw, and its exception reaches the
    // caller of poll unchanged.
    @FunctionalInterface
    public interface StateMapper<T>
    {
        T map(LongRunningExecutionState state) throws Exception;
    }

    private final LongRunningTaskRegistry taskRegistry;

    @Inject
    public LongRunningTaskPollingHandler(final LongRunningTaskRegistry taskRegistry)
    {
        this.taskRegistry = taskRegistry;
    }

    public <T> T poll(final String taskId, final StateMapper<T> mapper) throws Throwable
    {
        final Optional<LongRunningExecutionState> state = taskRegistry.get(taskId);
        if (!state.isPresent())
        {
            throw new LongRunningTaskNotFoundException(taskId);
        }
        // A failed task with no stored exception is not thrown here; it falls through to the
        // mapper like any other state.
        if (state.get().hasError() && state.get().getException().isPresent())
        {
            // The task stays registered, so every later poll throws the same exception again.
            throw state.get().getException().get();
        }
        // The mapper runs before the entry is removed, so if it throws, a done task stays
        // registered and the next poll sees it again.
        final T answer = mapper.map(state.get());
        if (state.get().isDone())
        {
            // A finished task is answered once: the plan creation poll creates the plan's first
            // scenario when it sees the task done, so a second done answer would add another.
            taskRegistry.remove(taskId);
        }
        return answer;
    }
}
