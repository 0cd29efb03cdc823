/*
 * Declares the storage operations for scenario skill rows. These are the shared read, foreign key,
 * cascading revert and convert contracts, plus add, update and delete. Update and delete each come
 * in two forms, one of which takes a ConnectionAdapter so the work runs on a connection the caller
 * already holds.
 */
package com.atlassian.rm.jpo.core.scenario.skill;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemForeignKeyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioCascadingRevertPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioItemConvertPersistence;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillDescription;

/**
 * The description type is used both to add and to update rows; Void is the second type argument of
 * the convert contract.
 */
public interface ScenarioSkillPersistence extends ScenarioItemReadPersistence<ScenarioSkill>,
        ScenarioItemForeignKeyPersistence,
        ScenarioCascadingRevertPersistence,
        ScenarioItemConvertPersistence<ScenarioSkillDescription, Void>
{
    ScenarioOperationResult add(ScenarioAddRequest<ScenarioSkillDescription> addRequest) throws Exception;

    ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioSkillDescription> updateRequest) throws Exception;

    /**
     * Declares only PersistenceException, unlike the form without a connection, which may throw
     * any Exception.
     */
    ScenarioOperationResult update(ConnectionAdapter connection, BatchScenarioUpdateRequest<ScenarioSkillDescription> updateRequest)
            throws PersistenceException;

    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    /**
     * Pairs with the connection form of update, so both can run on one caller-held connection.
     */
    ScenarioOperationResult delete(ConnectionAdapter connection, BatchScenarioItemDeleteRequest deleteRequest)
            throws PersistenceException;
}
