package com.atlassian.rm.jpo.rest.service.async;

/**
 * Thrown when a background task is polled under an id no task has.
 */
public class LongRunningTaskNotFoundException extends Exception
{
    public LongRunningTaskNotFoundException(final String taskId)
    {
        super("No task with id " + taskId);
    }
}
