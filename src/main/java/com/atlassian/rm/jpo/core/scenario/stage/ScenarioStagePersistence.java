/*
 * Declares the scenario-side store for stage changes. Reading, foreign-key handling, cascading
 * revert, conversion and ranking come from the extended interfaces, and only the three writes
 * below are declared here. Each write takes the caller's connection, so it runs inside whatever
 * transaction that connection belongs to.
 */
package com.atlassian.rm.jpo.core.scenario.stage;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemForeignKeyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioRankPersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioCascadingRevertPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioItemConvertPersistence;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStage;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStageDescription;

/**
 * The stages a scenario adds, changes or deletes. It also prepares stage rows for ranking.
 */
public interface ScenarioStagePersistence extends ScenarioItemReadPersistence<ScenarioStage>,
        ScenarioItemForeignKeyPersistence,
        ScenarioCascadingRevertPersistence,
        ScenarioItemConvertPersistence<ScenarioStageDescription, Void>,
        ScenarioRankPersistence
{
    /**
     * Records a stage that exists only in this scenario, described by its title, weight and color
     * fields.
     */
    ScenarioOperationResult add(ConnectionAdapter connection, ScenarioAddRequest<ScenarioStageDescription> addRequest)
            throws PersistenceException;

    /**
     * Applies one description to every item key in the batch.
     */
    ScenarioOperationResult update(ConnectionAdapter connection, BatchScenarioUpdateRequest<ScenarioStageDescription> updateRequest)
            throws PersistenceException;

    /**
     * Removes the batch's stages from the scenario by item key.
     */
    ScenarioOperationResult delete(ConnectionAdapter connection, BatchScenarioItemDeleteRequest deleteRequest)
            throws PersistenceException;
}
