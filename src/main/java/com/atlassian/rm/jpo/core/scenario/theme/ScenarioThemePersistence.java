/*
 * Persistence for a scenario's theme rows. It combines read, revert, foreign-key, convert and
 * cascading-delete roles with the request-level writes that DefaultScenarioThemeService runs
 * inside transactions.
 */
package com.atlassian.rm.jpo.core.scenario.theme;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemForeignKeyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioCascadingRevertPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioItemConvertPersistence;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioTheme;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioThemeDescription;

/**
 * The themes a scenario adds, changes or deletes.
 */
public interface ScenarioThemePersistence extends ScenarioItemReadPersistence<ScenarioTheme>,
        ScenarioCascadingRevertPersistence, ScenarioItemForeignKeyPersistence,
        ScenarioItemConvertPersistence<ScenarioThemeDescription, Void>, CascadingDeletePersistence
{
    /**
     * Takes no connection; the service wraps the call in a transaction without passing one.
     */
    ScenarioOperationResult add(ScenarioAddRequest<ScenarioThemeDescription> addRequest) throws Exception;

    /**
     * Applies a whole batch of updates in one call and returns a single result for it.
     */
    ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioThemeDescription> updateRequest) throws Exception;

    /**
     * Deletes the batch's items from the scenario's theme rows, whereas
     * ScenarioThemeCommitService.delete works on the live theme tables.
     */
    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    /**
     * Hands the rows last changed by one user over to another.
     */
    void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey);
}
