package com.atlassian.rm.jpo.env.issues;

/**
 * A sub-task cannot be created without a parent issue.
 */
public class NoParentForSubtaskException extends EnvironmentIssueServiceException
{
    public NoParentForSubtaskException(final String message)
    {
        super(message);
    }
}
