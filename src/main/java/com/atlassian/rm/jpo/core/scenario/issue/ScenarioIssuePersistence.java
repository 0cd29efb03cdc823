package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;

/**
 * Reads and writes the issue changes of scenarios (see DefaultScenarioIssuePersistence).
 */
public interface ScenarioIssuePersistence extends ScenarioIssueReadOperations, ScenarioIssueModifyOperations,
        CascadingDeletePersistence
{
    /**
     * Removes the scenario issues assigned to the user.
     */
    void deleteEntitiesByAssigneeId(ConnectionAdapter connection, String userKey);
}
