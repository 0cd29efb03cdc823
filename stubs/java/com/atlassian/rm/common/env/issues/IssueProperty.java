/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): issue properties that hold one long
 * value per issue.
 */
package com.atlassian.rm.common.env.issues;

public enum IssueProperty
{
    /** Baseline start of the issue, epoch millis. */
    BASELINE_START,
    /** Baseline end of the issue, epoch millis. */
    BASELINE_END,
    /** The team the issue is assigned to, by team id. */
    TEAM,
    /** The earliest start of the issue, epoch millis. */
    EARLIEST_START,
    /** 1 when the issue is planned for a later release. */
    LATER_RELEASE
}
