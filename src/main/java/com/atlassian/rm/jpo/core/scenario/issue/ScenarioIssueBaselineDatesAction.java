package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;

/**
 * Commits the baseline (target) start and end of an issue.
 */
public interface ScenarioIssueBaselineDatesAction
{
    void setBaselineDates(long issueId, ScenarioIssue entity) throws Exception;
}
