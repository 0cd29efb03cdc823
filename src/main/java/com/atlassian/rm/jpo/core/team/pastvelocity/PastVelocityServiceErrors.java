/*
 * Groups two unchecked errors with fixed messages, one for a board that isn't Scrum and one for a
 * board that doesn't estimate in story points.
 */
package com.atlassian.rm.jpo.core.team.pastvelocity;

public final class PastVelocityServiceErrors
{
    /**
     * Holds only nested types, so it is never instantiated.
     */
    private PastVelocityServiceErrors()
    {
    }

    public static class NonScrumAgileBoardError extends IllegalArgumentException
    {
        public NonScrumAgileBoardError()
        {
            super("Past velocities are only available for Scrum boards.");
        }
    }

    public static class NonStoryPointsBoardError extends IllegalArgumentException
    {
        public NonStoryPointsBoardError()
        {
            super("Past velocities are only available for boards that estimate in story points.");
        }
    }
}
