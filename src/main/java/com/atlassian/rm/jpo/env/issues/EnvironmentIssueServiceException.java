/*
 * Base exception for failed issue operations. It extends EnvironmentServiceException, so a handler
 * for that also catches this and its subclasses.
 */
package com.atlassian.rm.jpo.env.issues;

import com.atlassian.rm.common.env.EnvironmentServiceException;

public class EnvironmentIssueServiceException extends EnvironmentServiceException
{
    public EnvironmentIssueServiceException(final String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public EnvironmentIssueServiceException(final String message, final Exception cause)
    {
        super(message, cause);
    }
}
