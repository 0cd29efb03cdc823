/*
 * Checked exception for a task id with no registered state; the message names the id.
 */
package com.atlassian.rm.jpo.rest.service.async;

public class LongRunningTaskNotFoundException extends Exception
{
    public LongRunningTaskNotFoundException(final String taskId)
    {
        super("No task with id " + taskId);
    }
}
