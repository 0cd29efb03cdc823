package com.atlassian.rm.jpo.rest.service.async;

import com.atlassian.rm.jpo.core.plan.jobs.LongRunningTaskRegistry;
import com.atlassian.rm.jpo.env.threading.LongRunningExecutionState;

import java.util.Optional;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

/**
 * Answers polls of background tasks: an unknown id is a {@link LongRunningTaskNotFoundException},
 * a failed task throws its own exception, any other state is handed to the caller's mapper.
 */
@Component ("com.atlassian.rm.jpo.rest.service.async.LongRunningTaskPollingHandler")
public class LongRunningTaskPollingHandler
{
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
        if (state.get().hasError() && state.get().getException().isPresent())
        {
            throw state.get().getException().get();
        }
        return mapper.map(state.get());
    }
}
