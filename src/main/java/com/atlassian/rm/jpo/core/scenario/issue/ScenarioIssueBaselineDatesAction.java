package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;

/**
 * Commits the baseline (target) start and end of an issue.
 */
public interface ScenarioIssueBaselineDatesAction
{
    /**
     * Writes the baseline dates the scenario changed to the issue's baseline fields.
     */
    void setBaselineDates(long issueId, ScenarioIssue entity) throws Exception;
}
