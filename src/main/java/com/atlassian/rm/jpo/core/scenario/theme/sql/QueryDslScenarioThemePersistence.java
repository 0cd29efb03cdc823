/*
 * Stores and reads plan-scenario themes, each with a title, color, weight and add-to-plan flag, by
 * handing almost every operation to a generic scenario modify persistence and a generic scenario
 * read persistence. Both delegates are built by a factory that is given this object as their
 * configuration. This object in turn supplies the theme table, how a theme description is written
 * into columns, how rows become theme entities, the sort order, and the foreign key through which
 * scenario issues point at a theme. The class adds logic of its own in two places: the
 * significance check, which also looks at the add-to-plan flag, and the column mapping in
 * setColumnValues.
 */
package com.atlassian.rm.jpo.core.scenario.theme.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.persistence.PersistenceRuntimeException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.ReadPersistence;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.sql.ScenarioQueryBuilderFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.common.sql.MultiValueForeignKey;
import com.atlassian.rm.jpo.core.scenario.common.sql.QMultiValueEntity;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioForeignKey;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyCallback;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyCallbackAdapter;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyPersistenceConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioPersistenceFactory;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioReadPersistenceConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssuePersistence;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;
import com.atlassian.rm.jpo.core.scenario.theme.ScenarioThemePersistence;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioTheme;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioThemeDescription;
import com.atlassian.rm.jpo.core.scenario.theme.schema.QScenarioTheme;
import com.atlassian.rm.jpo.core.scenario.theme.schema.QScenarioThemeFactory;
import com.google.common.collect.Lists;
import com.querydsl.core.dml.StoreClause;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparableExpressionBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean, registered under its fully qualified class name, that serves as the theme-specific
 * configuration for the shared scenario persistence code and also as the theme persistence used by
 * other services.
 */
@Component("com.atlassian.rm.jpo.core.scenario.theme.sql.QueryDslScenarioThemePersistence")
public class QueryDslScenarioThemePersistence
        extends BaseCascadingDeletePersistence<QScenarioTheme>
        implements ScenarioThemePersistence, ReadPersistence<ScenarioTheme>,
        ScenarioModifyPersistenceConfiguration<ScenarioTheme, ScenarioThemeDescription, QScenarioTheme>,
        ScenarioReadPersistenceConfiguration<ScenarioTheme, QScenarioTheme> {
    /**
     * Generic add, update, delete, revert and foreign-key engine for theme rows. It gets its
     * table, column mapping and foreign keys from the configuration methods further down this
     * class.
     */
    private final ScenarioModifyPersistence<ScenarioTheme,
            ScenarioThemeDescription,
            QScenarioTheme, ScenarioModifyCallback> scenarioModifyPersistence;
    /**
     * Generic reader for theme rows. It relies on getTable, getExtractorFactory and
     * getOrderByClause below to query and build ScenarioTheme objects.
     */
    private final ScenarioReadPersistence<ScenarioTheme, QScenarioTheme> readPersistence;
    private final QScenarioThemeFactory qScenarioThemeFactory;
    /**
     * Used only to reach the scenario issue table when declaring the issue-to-theme foreign key.
     */
    private final QScenarioIssueFactory qScenarioIssueFactory;
    private final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory;
    /**
     * Issue persistence handed to the foreign key, so the generic engine can act on issues that
     * reference a theme.
     */
    private final ScenarioIssuePersistence issuePersistence;
    /**
     * Returned by getExtractorFactory; the read delegate uses it to turn query tuples into
     * ScenarioTheme entities.
     */
    private final QueryDslScenarioThemeExtractorFactory themeExtractorFactory;

    @Autowired
     QueryDslScenarioThemePersistence(DatabaseProvider provider,
                                     QScenarioThemeFactory qScenarioThemeFactory,
                                     QScenarioIssueFactory qScenarioIssueFactory,
                                     ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
                                     ScenarioPersistenceFactory scenarioPersistenceFactory,
                                     ScenarioIssuePersistence issuePersistence,
                                     QueryDslScenarioThemeExtractorFactory themeExtractorFactory) {
        // The base class gets the theme table factory and an empty list as its third argument.
        super(provider, qScenarioThemeFactory, new ArrayList<>());
        // The fields are assigned before the delegates are created. Both delegates receive this
        // object, and its configuration getters read these fields, so they are set before any
        // getter can run.
        this.qScenarioThemeFactory = qScenarioThemeFactory;
        this.qScenarioIssueFactory = qScenarioIssueFactory;
        this.scenarioQueryBuilderFactory = scenarioQueryBuilderFactory;
        this.issuePersistence = issuePersistence;
        this.themeExtractorFactory = themeExtractorFactory;

        // The same instance is passed for all three parameters, because this class implements the
        // configuration interfaces the factory takes.
        this.scenarioModifyPersistence =
                scenarioPersistenceFactory.createModifyPersistence(this, this, this);
        this.readPersistence = scenarioPersistenceFactory.createReadPersistence(this);
    }

    @Override
    public ScenarioOperationResult add(ScenarioAddRequest<ScenarioThemeDescription> addRequest)
            throws Exception {
        // Every add call gets a new ScenarioModifyCallbackAdapter, so adding a theme needs no
        // theme-specific callback behavior.
        return scenarioModifyPersistence.add(addRequest, new ScenarioModifyCallbackAdapter());
    }

    @Override
    public ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioThemeDescription> updateRequest)
            throws Exception {
        return scenarioModifyPersistence.update(updateRequest);
    }

    @Override
    public ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest)
            throws Exception {
        return scenarioModifyPersistence.delete(deleteRequest);
    }

    /**
     * Takes a caller-supplied connection, so the revert runs inside whatever transaction the
     * caller already holds.
     */
    @Override
    public ScenarioOperationResult revert(ConnectionAdapter connection, BatchScenarioRevertRequest revertRequest)
            throws Exception {
        return scenarioModifyPersistence.revert(connection, revertRequest);
    }

    /**
     * A theme counts as significant in either of two cases. The generic row check may already mark
     * it so; otherwise, the theme is looked up and counts only if its add-to-plan flag is
     * explicitly true.
     */
    @Override
    public boolean checkSignificance(ConnectionAdapter connectionAdapter, long scenarioId, String itemKey) {
        // Short-circuits: if the generic row check already says significant, the theme is never
        // loaded.
        if (scenarioModifyPersistence.checkSignificanceOnTableRow(connectionAdapter, scenarioId, itemKey)) {
            return true;
        }

        try {
            // Uses the caller's connection, so the lookup sees rows the same transaction has not
            // committed yet.
            Optional<ScenarioTheme> entity = get(connectionAdapter, scenarioId, itemKey);

            // A missing theme, an empty flag and a false flag all give false. Only
            // Optional.of(true) gives true. For example, a theme whose description has
            // isAddToPlan() equal to Optional.empty() becomes orElse(false), which is false, so
            // the method returns false.
            if (!entity.isPresent() || !entity.get().getDescription().isAddToPlan().orElse(false)) {
                return false;
            } else {
                return true;
            }
        } catch (PersistenceException e) {
            // The method does not declare checked exceptions, so a read failure is wrapped in an
            // unchecked PersistenceRuntimeException. The message includes the item key.
            throw new PersistenceRuntimeException(String.format("error getting theme %s for significance check."
                    , itemKey), e);
        }
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearColumn(
            ConnectionAdapter connectionAdapter,
            Path<T> path,
            ComparableExpressionBase<T> expression,
            T value,
            Optional<BooleanPath> changedColumn,
            Scenario scenario,
            boolean forceInsignificance)
            throws Exception {
        // Clearing a column on every theme that holds a given value is done entirely by the
        // generic engine. The forceInsignificance flag is passed through without change.
        return scenarioModifyPersistence.clearColumn(connectionAdapter, path, expression,
                value, changedColumn, scenario, forceInsignificance);
    }

    @Override
    public ScenarioOperationResult cascadeRevertForeignKeys(ConnectionAdapter connection, ScenarioType masterType,
                                                            Scenario scenario, String itemKey) throws Exception {
        return scenarioModifyPersistence.cascadeRevertForeignKeys(connection, masterType, scenario, itemKey);
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearMultiValue(ConnectionAdapter connection,
                                                                          QMultiValueEntity table,
                                                                          Path<T> path,
                                                                          ComparableExpressionBase<T> expression,
                                                                          T value,
                                                                          Optional<BooleanPath> changedColumn,
                                                                          Scenario scenario, boolean forceInsignificance)
            throws Exception {
        return scenarioModifyPersistence.clearMultiValue(connection, table, path, expression, value,
                changedColumn, scenario, forceInsignificance);
    }

    @Override
    public ScenarioOperationResult convertToUpdated(ConnectionAdapter connection, long scenarioId, String itemKey,
                                                    Long generatedItemId, ScenarioThemeDescription scenarioThemeDescription,
                                                    Optional<Void> callback)
            throws PersistenceException, DataValidationException {
        // The callback argument is not forwarded; Optional.empty() is always passed to the
        // delegate.
        return scenarioModifyPersistence.convertToUpdated(connection, scenarioId, itemKey,
                generatedItemId, scenarioThemeDescription, Optional.empty());
    }

    @Override
    public ScenarioOperationResult delete(ConnectionAdapter connection, long scenarioId, String itemKey)
            throws Exception {
        return scenarioModifyPersistence.delete(connection, scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeSequence updateForeignKeys(ConnectionAdapter connection, long scenarioId, String itemKey,
                                                     String newItemKey) {
        // Repoints rows in other tables that reference the theme from itemKey to newItemKey, using
        // the foreign keys declared in getForeignKeys.
        return scenarioModifyPersistence.updateForeignKeys(connection, scenarioId, itemKey, newItemKey);
    }

    @Override
    public ScenarioChangeSequence nullifyForeignKeys(ConnectionAdapter connection, long scenarioId, String itemKey) {
        // Clears the references to the theme in the tables declared by getForeignKeys, and returns
        // the change sequence the delegate reports.
        return scenarioModifyPersistence.nullifyForeignKeys(connection, scenarioId, itemKey);
    }

    @Override
    public Optional<ScenarioTheme> get(ConnectionAdapter connection, long scenarioId, String itemKey)
            throws PersistenceException {
        return readPersistence.get(connection, scenarioId, itemKey);
    }

    /**
     * This overload takes no connection, so the delegate manages its own connection. The overloads
     * with a ConnectionAdapter reuse the caller's connection.
     */
    @Override
    public List<ScenarioTheme> getSubSet(long scenarioId, Set<String> itemKeys) throws Exception {
        return readPersistence.getSubSet(scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioTheme> getSubSet(ConnectionAdapter connectionAdapter, long scenarioId, Set<String> itemKeys)
                                                                                    throws PersistenceException {
        return readPersistence.getSubSet(connectionAdapter, scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioTheme> getAll(long scenarioId) throws Exception {
        return readPersistence.getAll(scenarioId);
    }

    @Override
    public List<ScenarioTheme> getAll(long scenarioId, ScenarioType scenarioType) throws Exception {
        return readPersistence.getAll(scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(ConnectionAdapter connection, long scenarioId) throws PersistenceException {
        return readPersistence.getAllKeys(connection, scenarioId);
    }

    /**
     * The scenario type is optional here, unlike the getAll(long, ScenarioType) overload above.
     */
    @Override
    public List<ScenarioTheme> getAll(ConnectionAdapter connectionAdapter, long scenarioId,
                                       Optional<ScenarioType> scenarioType) throws PersistenceException {
        return readPersistence.getAll(connectionAdapter, scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(long scenarioId, ScenarioType scenarioType) throws Exception {
        return readPersistence.getAllKeys(scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(ConnectionAdapter connection, long scenarioId, ScenarioType scenarioType)
                throws PersistenceException {
        return readPersistence.getAllKeys(connection, scenarioId, scenarioType);
    }

    @Override
    public List<MetaAwareScenarioEntity> getMetaData(long scenarioId) throws Exception {
        return readPersistence.getMetaData(scenarioId);
    }

    @Override
    public Optional<MetaAwareScenarioEntity> getMetaData(long scenarioId, String itemKey) throws Exception {
        return readPersistence.getMetaData(scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeCount getChangeCount(long scenarioId) throws Exception {
        return readPersistence.getChangeCount(scenarioId);
    }

    @Override
    public long getChangeSequence(long scenarioId) throws Exception {
        return readPersistence.getChangeSequence(scenarioId);
    }

    /**
     * Together with updateEntitiesAffectedBy below, this lets a user key be counted and then
     * reassigned across theme rows.
     */
    @Override
    public long countEntitiesAffectedBy(ConnectionAdapter connection, String userKey) {
        return readPersistence.countEntitiesAffectedBy(connection, userKey);
    }

    @Override
    public void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey) {
        scenarioModifyPersistence.updateEntitiesAffectedBy(connection, currentUserKey, targetUserKey);
    }

    @Override
    public Optional<ScenarioTheme> get(long id) throws Exception {
        return readPersistence.get(id);
    }

    /**
     * Maps a theme description onto an insert or update clause. Each of title, color and weight
     * goes through setColumnValueIfChanged, which pairs the value column with its matching
     * changed-flag column. The add-to-plan column has no changed flag and is set directly.
     */
    @Override
    public void setColumnValues(StoreClause storeClause, ScenarioThemeDescription item, QScenarioTheme table) {
        scenarioQueryBuilderFactory.builder(storeClause)
                .setColumnValueIfChanged(table.title(), table.titleChanged(), item.getTitle())
                .setColumnValueIfChanged(table.color(), table.colorChanged(), item.getColor())
                .setColumnValueIfChanged(table.weight(), table.weightChanged(), item.getWeight())
        ;

        // When the flag is empty the add-to-plan column is left out of the clause, so an update
        // keeps the stored value. When the flag is present, true and false are both written.
        if (item.isAddToPlan().isPresent()) {
            storeClause.set(table.addToPlan(), item.isAddToPlan().get());
        }
    }

    /**
     * Declares a single foreign key: the theme id column of scenario issues, with its own
     * changed-flag column. This lets deletes, key renames and reverts of a theme reach the issues
     * that reference it, through issuePersistence.
     */
    @Override
    public Iterable<ScenarioForeignKey> getForeignKeys() {
        // The table object is fetched from the factory on each call and not cached in a field.
        QScenarioIssue qScenarioIssue = qScenarioIssueFactory.table();

        return Lists.newArrayList(new ScenarioForeignKey(qScenarioIssue,
                qScenarioIssue.themeId(),
                Optional.of(qScenarioIssue.themeIdChanged()),
                ScenarioIssue.class,
                issuePersistence,
                false));
    }

    @Override
    public Iterable<MultiValueForeignKey> getMultiValueForeignKeys() {
        // Themes declare no multi-value foreign keys. A new empty list is returned on each call.
        return new ArrayList<>();
    }

    @Override
    public TupleEntityExtractorFactory<ScenarioTheme> getExtractorFactory() {
        return themeExtractorFactory;
    }

    /**
     * The unchecked suppression covers the raw Comparable in the return type's wildcard.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Optional<OrderSpecifier<? extends Comparable>> getOrderByClause() {
        QScenarioTheme table = qScenarioThemeFactory.table();

        // Theme reads are ordered by ascending id, so results come back in a stable order.
        return Optional.of(table.id().asc());
    }

    @Override
    public QScenarioTheme getTable() {
        // Gives the generic read and modify code the theme table to run every query against.
        return qScenarioThemeFactory.table();
    }

    @Override
    public Class<ScenarioTheme> getEntityType() {
        // Entity class reported to the generic persistence code, which shares the ScenarioTheme
        // type parameter.
        return ScenarioTheme.class;
    }
}
