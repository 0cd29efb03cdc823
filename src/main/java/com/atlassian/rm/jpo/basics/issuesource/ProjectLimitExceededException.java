/*
 * Checked exception whose message gives both numbers: a limit of 100 and a count of 120 yield "The
 * issue sources resolve to 120 projects, more than the limit of 100".
 */
package com.atlassian.rm.jpo.basics.issuesource;

public class ProjectLimitExceededException extends Exception
{
    public ProjectLimitExceededException(final long limit, final long projectCount)
    {
        super("The issue sources resolve to " + projectCount + " projects, more than the limit of " + limit);
    }
}
