package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;

public interface ScenarioIssueResourcesAction
{
    /**
     * When the scenario changed the issue's resources, stores them on the issue. Resources that
     * exist only in the scenario (virtual item keys) cannot be committed and make this fail.
     */
    void setResources(long issueId, ScenarioIssue entity) throws Exception;
}
