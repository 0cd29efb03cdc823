/*
 * Declares the step that writes a scenario issue's changed custom fields. Skipped fields come back
 * as reasons rather than as exceptions, so the commit can go on and report them with its other
 * per-step failures.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.env.issues.IssueServiceError;

import java.util.Set;

public interface ScenarioIssueCustomFieldAction
{
    /**
     * Writes every custom field the scenario changed to the issue. Fields that do not apply to the
     * issue's project and type, and values that cannot be written to their field, are left out
     * and reported.
     *
     * @return CUSTOM_FIELD_NOT_CONFIGURED and CUSTOM_FIELD_FAILED_TRANSFORMATION reasons with the
     * ids of the fields concerned; empty when every field was written
     */
    Set<IssueServiceError.Reason> setCustomFields(long issueId, ScenarioIssue entity) throws Exception;
}
