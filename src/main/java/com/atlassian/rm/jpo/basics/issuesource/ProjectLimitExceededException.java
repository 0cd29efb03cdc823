package com.atlassian.rm.jpo.basics.issuesource;

/**
 * Thrown when the issue sources of a plan resolve to more projects than the configured project
 * limit allows.
 */
public class ProjectLimitExceededException extends Exception
{
    public ProjectLimitExceededException(final long limit, final long projectCount)
    {
        super("The issue sources resolve to " + projectCount + " projects, more than the limit of " + limit);
    }
}
