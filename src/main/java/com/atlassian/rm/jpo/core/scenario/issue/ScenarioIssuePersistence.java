/*
 * Joins issue reads, issue writes and cascading delete into one type, and adds a delete that is
 * keyed by a user key.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;

public interface ScenarioIssuePersistence extends ScenarioIssueReadOperations, ScenarioIssueModifyOperations,
        CascadingDeletePersistence
{
    void deleteEntitiesByAssigneeId(ConnectionAdapter connection, String userKey);
}
