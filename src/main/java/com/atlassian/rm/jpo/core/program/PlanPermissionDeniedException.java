package com.atlassian.rm.jpo.core.program;

/**
 * Thrown when the current user lacks the permission an operation needs on a plan.
 */
public class PlanPermissionDeniedException extends Exception
{
    public PlanPermissionDeniedException()
    {
        super("Permission denied");
    }

    public PlanPermissionDeniedException(final String message)
    {
        super(message);
    }
}
