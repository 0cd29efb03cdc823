/*
 * Thrown by createIssue when a sub-task's parent is in another project.
 */
package com.atlassian.rm.jpo.env.issues;

public class SubtaskInWrongProjectException extends EnvironmentIssueServiceException
{
    public SubtaskInWrongProjectException(final String message)
    {
        super(message);
    }
}
