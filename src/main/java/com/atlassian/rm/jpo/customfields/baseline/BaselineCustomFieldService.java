/*
 * Gives the ids of the two baseline date fields. Implementations may throw when a field cannot be
 * found.
 */
package com.atlassian.rm.jpo.customfields.baseline;

/**
 * The Jira date-picker custom fields that hold the baseline (target) start and end of an issue.
 */
public interface BaselineCustomFieldService
{
    long getBaselineStartCustomFieldId() throws Exception;

    long getBaselineEndCustomFieldId() throws Exception;
}
