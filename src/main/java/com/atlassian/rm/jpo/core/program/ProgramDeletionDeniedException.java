/*
 * Checked exception refusing to delete a program that holds a plan the current user may not edit.
 */
package com.atlassian.rm.jpo.core.program;

public class ProgramDeletionDeniedException extends Exception
{
    public ProgramDeletionDeniedException(final String message)
    {
        super(message);
    }
}
