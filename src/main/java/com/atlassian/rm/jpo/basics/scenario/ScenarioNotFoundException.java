/*
 * Two constructors: one with a fixed message, or one naming both ids. The format puts scenarioId
 * first, so planId 5 and scenarioId 7 give "Scenario 7 not found in plan 5."
 */
package com.atlassian.rm.jpo.basics.scenario;

/**
 * A scenario that was asked for does not exist (in the given plan). Reaches HTTP as 404.
 */
public class ScenarioNotFoundException extends Exception
{
    public ScenarioNotFoundException()
    {
        super("Scenario not found.");
    }

    public ScenarioNotFoundException(final long planId, final long scenarioId)
    {
        super(String.format("Scenario %d not found in plan %d.", scenarioId, planId));
    }
}
