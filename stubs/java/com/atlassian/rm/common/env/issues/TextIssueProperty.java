/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): issue properties that
 * hold one text value per issue.
 */
package com.atlassian.rm.common.env.issues;

public enum TextIssueProperty
{
    /** How the issue's estimate is distributed over skills (JSON). */
    ESTIMATE_DISTRIBUTION,
    /** The distribution of the original estimate over skills (JSON). */
    ORIGINAL_ESTIMATE_DISTRIBUTION,
    /** The original story points estimate, as decimal text. */
    ORIGINAL_STORY_POINTS
}
