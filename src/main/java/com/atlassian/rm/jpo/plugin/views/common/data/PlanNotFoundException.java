/*
 * A checked exception whose message carries the id, for example "Plan 42 was not found."
 */
package com.atlassian.rm.jpo.plugin.views.common.data;

/**
 * The plan a page asks for does not exist, or is not visible.
 */
public class PlanNotFoundException extends Exception
{
    public PlanNotFoundException(final long planId)
    {
        super("Plan " + planId + " was not found.");
    }
}
