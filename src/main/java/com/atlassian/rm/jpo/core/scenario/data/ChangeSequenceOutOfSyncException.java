/*
 * A checked exception with one fixed message and no cause; any code that can raise it must declare
 * or catch it.
 */
package com.atlassian.rm.jpo.core.scenario.data;

/**
 * The caller's change sequence is older than the scenario's: someone changed the scenario since
 * the caller last read it. Reaches HTTP as 409.
 */
public class ChangeSequenceOutOfSyncException extends Exception
{
    public ChangeSequenceOutOfSyncException()
    {
        super("The scenario was changed since it was last read.");
    }
}
