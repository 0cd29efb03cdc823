/*
 * A checked exception that carries only a message and no cause.
 */
package com.atlassian.rm.jpo.core.scenario.common;

/**
 * An item cannot be committed because it refers to an item that exists only in the scenario.
 */
public class ScenarioUncommittedForeignKeyException extends Exception
{
    public ScenarioUncommittedForeignKeyException(final String message)
    {
        super(message);
    }
}
