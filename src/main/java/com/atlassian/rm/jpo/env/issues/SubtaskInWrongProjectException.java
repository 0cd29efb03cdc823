package com.atlassian.rm.jpo.env.issues;

/**
 * A sub-task must be in the project of its parent issue.
 */
public class SubtaskInWrongProjectException extends EnvironmentIssueServiceException
{
    public SubtaskInWrongProjectException(final String message)
    {
        super(message);
    }
}
