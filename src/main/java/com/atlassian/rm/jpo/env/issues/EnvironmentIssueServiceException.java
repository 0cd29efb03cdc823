package com.atlassian.rm.jpo.env.issues;

import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * The environment refused to create, change or read an issue.
 */
public class EnvironmentIssueServiceException extends EnvironmentServiceException
{
    public EnvironmentIssueServiceException(final String message)
    {
        super(message);
    }

    public EnvironmentIssueServiceException(final String message, final Exception cause)
    {
        super(message, cause);
    }
}
