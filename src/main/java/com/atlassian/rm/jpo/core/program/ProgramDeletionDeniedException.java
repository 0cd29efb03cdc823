package com.atlassian.rm.jpo.core.program;

/**
 * Thrown when a program cannot be deleted because the current user may not edit all of its plans.
 */
public class ProgramDeletionDeniedException extends Exception
{
    public ProgramDeletionDeniedException(final String message)
    {
        super(message);
    }
}
