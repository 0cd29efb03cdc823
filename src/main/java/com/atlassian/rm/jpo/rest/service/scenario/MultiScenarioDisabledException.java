/*
 * A checked exception with a fixed message and no arguments, so every throw reads the same.
 */
package com.atlassian.rm.jpo.rest.service.scenario;

/**
 * The plan does not have more than one scenario switched on (or does not exist), so its scenarios
 * cannot be created, changed or deleted. Reaches HTTP as 403.
 */
public class MultiScenarioDisabledException extends Exception
{
    public MultiScenarioDisabledException()
    {
        super("Multiple scenarios are not enabled for this plan.");
    }
}
