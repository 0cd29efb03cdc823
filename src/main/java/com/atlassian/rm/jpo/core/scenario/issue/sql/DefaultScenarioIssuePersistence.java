/*
 * Implements the scenario issue persistence contract as a Spring component by forwarding each call
 * to one of four injected collaborators. Reads go to the read persistence. Adds, updates, item-key
 * deletes, user and foreign-key rewrites and column clearing go to the modify persistence.
 * Id-based, foreign-key-based and assignee-based row deletes go to the QueryDSL delete
 * persistence. Only revert combines two collaborators: it runs the modify revert first and then
 * folds the rank revert's change sequence into that result. No state is kept beyond the four final
 * references, so connection and transaction behaviour is whatever the delegates provide.
 */
package com.atlassian.rm.jpo.core.scenario.issue.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.common.sql.QMultiValueEntity;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueModifyPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssuePersistence;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueReadPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueRevertRankPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueRow;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssueDescription;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparableExpressionBase;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Delegates to {@link QueryDslScenarioIssueDeletePersistence} and {@link ScenarioIssueModifyPersistence}.
 * 
 */
@Component(value = "com.atlassian.rm.jpo.core.scenario.issue.sql.DefaultScenarioIssuePersistence")
public class DefaultScenarioIssuePersistence implements ScenarioIssuePersistence
{
    /**
     * Target of the id-based deletes, the foreign-key delete and the assignee delete; it never
     * handles the batch or item-key deletes.
     */
    private final QueryDslScenarioIssueDeletePersistence deletePersistence;
    /**
     * Target of every get, getAll, getAllKeys, getSubSet, metadata, change-count and
     * change-sequence call.
     */
    private final ScenarioIssueReadPersistence readPersistence;
    /**
     * Target of add, update, batch and item-key delete, revert, significance checks, foreign-key
     * rewrites and column or multi-value clearing.
     */
    private final ScenarioIssueModifyPersistence modifyPersistence;
    /**
     * Used only inside revert, after the modify revert has run.
     */
    private final ScenarioIssueRevertRankPersistence revertRankPersistence;

    /**
     * Spring supplies all four collaborators; the constructor stores them without null checks, so
     * a missing bean fails only when a method that needs it is called.
     */
    @Autowired
    public DefaultScenarioIssuePersistence(QueryDslScenarioIssueDeletePersistence deletePersistence,
                                           ScenarioIssueReadPersistence readPersistence,
                                           ScenarioIssueModifyPersistence modifyPersistence,
                                           ScenarioIssueRevertRankPersistence revertRankPersistence)
    {
        this.deletePersistence = deletePersistence;
        this.readPersistence = readPersistence;
        this.modifyPersistence = modifyPersistence;
        this.revertRankPersistence = revertRankPersistence;
    }

    /**
     * A batch delete goes to the modify persistence and returns an operation result, unlike the
     * id-based deletes further down, which go to the delete persistence and return a boolean.
     */
    @Override
    public ScenarioOperationResult delete(BatchScenarioItemDeleteRequest task) throws Exception
    {
        return modifyPersistence.delete(task);
    }

    /**
     * Runs on the caller's connection and returns the delete persistence's count of rows removed
     * for the given foreign-key id and entity type.
     */
    @Override
    public long deleteOnForeignKey(long fkId, Class<? extends QEntity> fkEntity, ConnectionAdapter connection) throws Exception
    {
        return deletePersistence.deleteOnForeignKey(fkId, fkEntity, connection);
    }

    /**
     * Removes rows tied to this user key as assignee; pairs with countEntitiesAffectedBy and the
     * two user-key update methods for reassigning or cleaning up a user's data.
     */
    @Override
    public void deleteEntitiesByAssigneeId(ConnectionAdapter connection, String userKey)
    {
        deletePersistence.deleteEntitiesByAssigneeId(connection, userKey);
    }

    @Override
    public ScenarioOperationResult getOrCreateScenariosForRanking(BatchScenarioRequest request) throws Exception
    {
        return modifyPersistence.getOrCreateScenariosForRanking(request);
    }

    /**
     * Of the two update overloads, this one joins the caller's connection; the one below takes no
     * connection and leaves obtaining one to the modify persistence.
     */
    @Override
    public ScenarioOperationResult update(ConnectionAdapter connectionAdapter, BatchScenarioUpdateRequest<ScenarioIssueDescription> task)
            throws Exception
    {
        return modifyPersistence.update(connectionAdapter, task);
    }

    @Override
    public ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioIssueDescription> task) throws Exception
    {
        return modifyPersistence.update(task);
    }

    @Override
    public ScenarioOperationResult add(ScenarioAddRequest<ScenarioIssueDescription> task) throws Exception
    {
        return modifyPersistence.add(task);
    }

    /**
     * A delete by scenario issue id alone reports success as a boolean from the delete
     * persistence; the overload below does the same on the caller's connection.
     */
    @Override
    public boolean delete(long issueScenarioId) throws Exception
    {
        return deletePersistence.delete(issueScenarioId);
    }

    @Override
    public boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception
    {
        return deletePersistence.delete(id, connectionAdapter);
    }

    /**
     * A delete by scenario id and item key goes through the modify persistence rather than the
     * delete persistence, so it yields a full operation result with change information.
     */
    @Override
    public ScenarioOperationResult delete(ConnectionAdapter connection, long scenarioId, String itemKey) throws Exception
    {
        return modifyPersistence.delete(connection, scenarioId, itemKey);
    }

    @Override
    public List<ScenarioIssueRow> getAllRows(long scenarioId) throws Exception
    {
        return readPersistence.getAllRows(scenarioId);
    }

    /**
     * Looks up a single row by its combined key; an empty Optional means no match.
     */
    @Override
    public Optional<ScenarioIssueRow> get(String combinedKey) throws Exception
    {
        return readPersistence.get(combinedKey);
    }

    @Override
    public Collection<String> getUpdatedIssueIdsInScenario(long scenarioId) throws Exception
    {
        return readPersistence.getUpdatedIssueIdsInScenario(scenarioId);
    }

    @Override
    public Set<Long> getAllProjectIdsInScenario(long scenarioId) throws Exception
    {
        return readPersistence.getAllProjectIdsInScenario(scenarioId);
    }

    @Override
    public Optional<ScenarioIssue> get(long issueScenarioId) throws Exception
    {
        return readPersistence.get(issueScenarioId);
    }

    /**
     * Overloads that take a connection declare only PersistenceException, while the connectionless
     * ones declare Exception, so callers of the two forms handle different checked types.
     */
    @Override
    public Optional<ScenarioIssue> get(ConnectionAdapter connection, long scenarioId, String itemKey) throws PersistenceException
    {
        return readPersistence.get(connection, scenarioId, itemKey);
    }

    @Override
    public List<ScenarioIssue> getSubSet(long scenarioId, Set<String> itemKeys) throws Exception
    {
        return readPersistence.getSubSet(scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioIssue> getSubSet(ConnectionAdapter connectionAdapter, long scenarioId, Set<String> itemKeys) throws PersistenceException
    {
        return readPersistence.getSubSet(connectionAdapter, scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioIssue> getAll(long scenarioId) throws Exception
    {
        return readPersistence.getAll(scenarioId);
    }

    @Override
    public List<ScenarioIssue> getAll(long scenarioId, ScenarioType scenarioType) throws Exception
    {
        return readPersistence.getAll(scenarioId, scenarioType);
    }

    /**
     * The scenario type is optional here and is passed through unchanged, so an empty Optional is
     * left for the read persistence to interpret.
     */
    @Override
    public List<ScenarioIssue> getAll(ConnectionAdapter connectionAdapter, long scenarioId, Optional<ScenarioType> scenarioType)
            throws PersistenceException
    {
        return readPersistence.getAll(connectionAdapter, scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(long scenarioId, ScenarioType scenarioType) throws Exception
    {
        return readPersistence.getAllKeys(scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(ConnectionAdapter connection, long scenarioId, ScenarioType scenarioType) throws PersistenceException
    {
        return readPersistence.getAllKeys(connection, scenarioId, scenarioType);
    }

    /**
     * The only getAllKeys overload without a scenario type.
     */
    @Override
    public Collection<String> getAllKeys(ConnectionAdapter connection, long scenarioId) throws PersistenceException
    {
        return readPersistence.getAllKeys(connection, scenarioId);
    }

    @Override
    public List<MetaAwareScenarioEntity> getMetaData(long scenarioId) throws Exception
    {
        return readPersistence.getMetaData(scenarioId);
    }

    @Override
    public Optional<MetaAwareScenarioEntity> getMetaData(long scenarioId, String itemKey) throws Exception
    {
        return readPersistence.getMetaData(scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeCount getChangeCount(long scenarioId) throws Exception
    {
        return readPersistence.getChangeCount(scenarioId);
    }

    /**
     * Counts rows linked to the user key, which lets a caller see the scope before calling
     * updateEntitiesAffectedBy or deleteEntitiesByAssigneeId.
     */
    @Override
    public long countEntitiesAffectedBy(ConnectionAdapter connection, String userKey)
    {
        return readPersistence.countEntitiesAffectedBy(connection, userKey);
    }

    /**
     * Moves rows linked to currentUserKey over to targetUserKey on the caller's connection.
     */
    @Override
    public void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey)
    {
        modifyPersistence.updateEntitiesAffectedBy(connection, currentUserKey, targetUserKey);
    }

    /**
     * Same reassignment as above but selected by assignee; the exact columns matched are decided
     * by the modify persistence.
     */
    @Override
    public void updateEntitiesByAssigneeId(ConnectionAdapter connection, String currentUserKey, String targetUserKey)
    {
        modifyPersistence.updateEntitiesByAssigneeId(connection, currentUserKey, targetUserKey);
    }

    /**
     * Repoints references from itemKeyReference to newReference inside one scenario and returns
     * the resulting change sequence.
     */
    @Override
    public ScenarioChangeSequence updateForeignKeys(ConnectionAdapter connection, long scenarioId, String itemKeyReference, String newReference)
    {
        return modifyPersistence.updateForeignKeys(connection, scenarioId, itemKeyReference, newReference);
    }

    /**
     * Clears references to itemKeyReference instead of repointing them, also returning the change
     * sequence.
     */
    @Override
    public ScenarioChangeSequence nullifyForeignKeys(ConnectionAdapter connection, long scenarioId, String itemKeyReference)
    {
        return modifyPersistence.nullifyForeignKeys(connection, scenarioId, itemKeyReference);
    }

    @Override
    public long getChangeSequence(long scenarioId) throws Exception
    {
        return readPersistence.getChangeSequence(scenarioId);
    }

    /**
     * Forwards every argument, including the planAssignmentId and the callback Optional, untouched
     * to the modify persistence.
     */
    @Override
    public ScenarioOperationResult convertToUpdated(ConnectionAdapter connection, long scenarioId, String itemKey, Long planAssignmentId, ScenarioIssue entity, Optional<Void> callback)
            throws PersistenceException, DataValidationException
    {
        return modifyPersistence.convertToUpdated(connection, scenarioId, itemKey, planAssignmentId, entity, callback);
    }

    /**
     * Revert is the only method that calls two collaborators, and the order matters: the rank
     * revert's changes are merged into the result the modify revert created.
     */
    @Override
    public ScenarioOperationResult revert(ConnectionAdapter connection, BatchScenarioRevertRequest revertRequest) throws Exception
    {
        ScenarioOperationResult scenarioOperationResult = modifyPersistence.revert(connection, revertRequest);

        // incorporate adds the rank revert's change sequence to the modify revert's sequence, so
        // the caller receives one combined sequence; the same connection is used for both steps.
        scenarioOperationResult.getChangeSequence().incorporate(revertRankPersistence.revertRank(connection, revertRequest));

        return scenarioOperationResult;
    }

    /**
     * Forwarded as is; the boolean comes from the modify persistence for the given scenario and
     * item key.
     */
    @Override
    public boolean checkSignificance(ConnectionAdapter connectionAdapter, long scenarioId, String itemKey) throws Exception
    {
        return modifyPersistence.checkSignificance(connectionAdapter, scenarioId, itemKey);
    }

    /**
     * Generic over the column type, so value must match the type of the expression;
     * removedBooleanPath and isMasterData are passed through unchanged.
     */
    @Override
    public <T extends Comparable> ScenarioOperationResult clearColumn(ConnectionAdapter connectionAdapter, Path<T> pathsToClear, ComparableExpressionBase<T> expr, T value, Optional<BooleanPath> removedBooleanPath, Scenario workingScenario, boolean isMasterData) throws Exception
    {
        return modifyPersistence.clearColumn(connectionAdapter, pathsToClear, expr, value, removedBooleanPath, workingScenario, isMasterData);
    }

    /**
     * Forwards the master scenario type, working scenario and item key to the modify persistence,
     * which returns the operation result.
     */
    @Override
    public ScenarioOperationResult cascadeRevertForeignKeys(ConnectionAdapter connection, ScenarioType masterType, Scenario scenario, String itemKey) throws Exception
    {
        return modifyPersistence.cascadeRevertForeignKeys(connection, masterType, scenario, itemKey);
    }

    /**
     * The multi-value counterpart of clearColumn, acting on the given multi-value table instead of
     * a column of the issue table.
     */
    @Override
    public <T extends Comparable> ScenarioOperationResult clearMultiValue(ConnectionAdapter connection, QMultiValueEntity table, Path<T> path, ComparableExpressionBase<T> expr, T value, Optional<BooleanPath> removedBooleanFlag, Scenario workingScenario, boolean isMasterData) throws Exception
    {
        return modifyPersistence.clearMultiValue(connection, table, path, expr, value, removedBooleanFlag, workingScenario, isMasterData);
    }
}
