/*
 * Defines the write side of scenario issue persistence. It adds issue add, update and delete to
 * the revert, foreign key, convert and rank operations it inherits. Every write reports its effect
 * as a ScenarioOperationResult. The two user key methods take both the current and the target user
 * key and run on a connection the caller supplies.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemForeignKeyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioRankPersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioCascadingRevertPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioItemConvertPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssueDescription;

public interface ScenarioIssueModifyOperations extends ScenarioCascadingRevertPersistence,
        ScenarioItemForeignKeyPersistence, ScenarioItemConvertPersistence<ScenarioIssue, Void>, ScenarioRankPersistence
{
    ScenarioOperationResult add(ScenarioAddRequest<ScenarioIssueDescription> request) throws Exception;

    ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioIssueDescription> request) throws Exception;

    /**
     * Same as the request-only update, but it runs on a connection the caller already holds, so
     * the update can share that connection with the caller's other writes.
     */
    ScenarioOperationResult update(ConnectionAdapter connection, BatchScenarioUpdateRequest<ScenarioIssueDescription> request)
            throws Exception;

    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest request) throws Exception;

    void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey);

    void updateEntitiesByAssigneeId(ConnectionAdapter connection, String currentUserKey, String targetUserKey);
}
