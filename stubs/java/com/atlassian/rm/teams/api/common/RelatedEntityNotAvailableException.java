/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): an
 * entity that a request refers to (the person or skill of a new ability, the team or person of a
 * resource) does not exist.
 */
package com.atlassian.rm.teams.api.common;

public class RelatedEntityNotAvailableException extends Exception
{
    public RelatedEntityNotAvailableException(final String message)
    {
        super(message);
    }
}
