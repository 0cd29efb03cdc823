/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): issue properties that hold a set of
 * long values per issue.
 */
package com.atlassian.rm.common.env.issues;

public enum CollectionIssueProperty
{
    /** The ids of the plans the issue is excluded from. */
    EXCLUDE_FROM_PLAN,
    /** The ids of the resources (team members) the issue is assigned to. */
    RESOURCES
}
