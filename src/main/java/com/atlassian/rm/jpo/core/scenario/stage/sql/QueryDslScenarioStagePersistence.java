/*
 * Stores a scenario's stage changes in SCENARIO_STAGE through the generic machinery of
 * BaseScenarioItemPersistence, which provides scenarioModifyPersistence,
 * scenarioQueryBuilderFactory and the reads. This class adds only what is stage-specific:
 * setColumnValues turns a description into column writes, extract turns a row back into a
 * ScenarioStage, and the two foreign-key methods name the skill and issue-distribution columns
 * that refer to stages. The three writes delegate straight to scenarioModifyPersistence, and
 * ranking reuses update with a description in which nothing is changed.
 */
package com.atlassian.rm.jpo.core.scenario.stage.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.sql.ScenarioQueryBuilderFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseScenarioItemPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.MultiValueForeignKey;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioForeignKey;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyCallbackAdapter;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioPersistenceFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssuePersistence;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.schema.QScenarioIssueDistribution;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.schema.QScenarioIssueDistributionFactory;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;
import com.atlassian.rm.jpo.core.scenario.skill.ScenarioSkillPersistence;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.skill.schema.QScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.skill.schema.QScenarioSkillFactory;
import com.atlassian.rm.jpo.core.scenario.stage.ScenarioStagePersistence;
import com.atlassian.rm.jpo.core.scenario.stage.data.DefaultScenarioStage;
import com.atlassian.rm.jpo.core.scenario.stage.data.DefaultScenarioStageDescription;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStage;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStageDescription;
import com.atlassian.rm.jpo.core.scenario.stage.schema.QScenarioStage;
import com.atlassian.rm.jpo.core.scenario.stage.schema.QScenarioStageFactory;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.dml.StoreClause;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stage persistence for scenarios over SCENARIO_STAGE. Scenario skills refer to their stage by item
 * key and issue distributions name stages like skills; both references are cleared when a stage
 * goes.
 */
@Component("com.atlassian.rm.jpo.core.scenario.stage.sql.QueryDslScenarioStagePersistence")
public class QueryDslScenarioStagePersistence
        extends BaseScenarioItemPersistence<ScenarioStage, ScenarioStageDescription, QScenarioStage>
        implements ScenarioStagePersistence
{
    /**
     * Factories and persistences of the rows that refer to stages; they are used only to describe
     * the foreign keys below.
     */
    private final QScenarioSkillFactory qScenarioSkillFactory;
    private final QScenarioIssueFactory qScenarioIssueFactory;
    private final QScenarioIssueDistributionFactory qScenarioIssueDistributionFactory;
    private final ScenarioSkillPersistence scenarioSkillPersistence;
    private final ScenarioIssuePersistence scenarioIssuePersistence;

    @Autowired
    public QueryDslScenarioStagePersistence(final DatabaseProvider databaseProvider,
                                            final QScenarioStageFactory qScenarioStageFactory,
                                            final QScenarioSkillFactory qScenarioSkillFactory,
                                            final QScenarioIssueFactory qScenarioIssueFactory,
                                            final QScenarioIssueDistributionFactory qScenarioIssueDistributionFactory,
                                            final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
                                            final ScenarioPersistenceFactory scenarioPersistenceFactory,
                                            final ScenarioSkillPersistence scenarioSkillPersistence,
                                            final ScenarioIssuePersistence scenarioIssuePersistence)
    {
        // The stage table factory and ScenarioStage.class tell the base class which table it works
        // on and which entity type it returns.
        super(databaseProvider, qScenarioStageFactory, ScenarioStage.class, scenarioQueryBuilderFactory,
                scenarioPersistenceFactory);
        this.qScenarioSkillFactory = qScenarioSkillFactory;
        this.qScenarioIssueFactory = qScenarioIssueFactory;
        this.qScenarioIssueDistributionFactory = qScenarioIssueDistributionFactory;
        this.scenarioSkillPersistence = scenarioSkillPersistence;
        this.scenarioIssuePersistence = scenarioIssuePersistence;
    }

    @Override
    public ScenarioOperationResult add(final ConnectionAdapter connection,
                                       final ScenarioAddRequest<ScenarioStageDescription> addRequest)
            throws PersistenceException
    {
        // A new ScenarioModifyCallbackAdapter is passed on every add; no stage-specific callback
        // is hooked in.
        return scenarioModifyPersistence.add(connection, addRequest, new ScenarioModifyCallbackAdapter());
    }

    @Override
    public ScenarioOperationResult update(final ConnectionAdapter connection,
                                          final BatchScenarioUpdateRequest<ScenarioStageDescription> updateRequest)
            throws PersistenceException
    {
        // One description for every key in the batch, with no stage-specific step.
        return scenarioModifyPersistence.update(connection, updateRequest);
    }

    @Override
    public ScenarioOperationResult delete(final ConnectionAdapter connection, final BatchScenarioItemDeleteRequest deleteRequest)
            throws PersistenceException
    {
        // The references from scenario skills and issue distributions to the deleted stages are
        // covered by the keys from getForeignKeys and getMultiValueForeignKeys, not by code here.
        return scenarioModifyPersistence.delete(connection, deleteRequest);
    }

    /**
     * Gives the stages UPDATED rows without changes where they have none, so they can be ranked.
     */
    @Override
    public ScenarioOperationResult getOrCreateScenariosForRanking(final BatchScenarioRequest request) throws Exception
    {
        // All three fields are unchanged, so setColumnValues writes no value column and a stage's
        // existing changes are left as they are.
        final ScenarioStageDescription noChanges = new DefaultScenarioStageDescription(
                ScenarioField.<String>createUnchanged(), ScenarioField.<Double>createUnchanged(),
                ScenarioField.<String>createUnchanged());
        // Uses the request's scenario and item keys as they are. For example, with keys "10" and
        // "11" where only "10" has a row, "11" gets a row with no changes and "10" keeps its
        // title, weight and color.
        return scenarioModifyPersistence.update(new DefaultBatchScenarioUpdateRequest<>(request.getScenario(),
                noChanges, request.getItemKeys()));
    }

    @Override
    public void setColumnValues(final StoreClause storeClause, final ScenarioStageDescription item, final QScenarioStage table)
    {
        // Each value is set only if its ScenarioField is changed, together with its flag column.
        // For example, a description that changes only the weight to 2.5 leaves the title and
        // color columns untouched.
        scenarioQueryBuilderFactory.builder(storeClause)
                .setColumnValueIfChanged(table.title(), table.titleChanged(), item.getTitle())
                .setColumnValueIfChanged(table.weight(), table.weightChanged(), item.getWeight())
                .setColumnValueIfChanged(table.color(), table.colorChanged(), item.getColor());
    }

    @Override
    public Iterable<ScenarioForeignKey> getForeignKeys()
    {
        // Scenario skills hold their stage's item key in their stage column, with stageChanged as
        // the flag that marks that reference as changed.
        final QScenarioSkill skill = qScenarioSkillFactory.table();
        return Lists.newArrayList(new ScenarioForeignKey(skill,
                skill.stage(),
                Optional.of(skill.stageChanged()),
                ScenarioSkill.class,
                scenarioSkillPersistence,
                false));
    }

    @Override
    public Iterable<MultiValueForeignKey> getMultiValueForeignKeys()
    {
        // Stages are named in the distribution's skill column, since distributions name stages
        // like skills; issue.distributionChanged is the flag on the owning issue.
        final QScenarioIssue issue = qScenarioIssueFactory.table();
        final QScenarioIssueDistribution distribution = qScenarioIssueDistributionFactory.table();
        return Lists.newArrayList(new MultiValueForeignKey(issue,
                distribution,
                distribution.skill(),
                Optional.of(issue.distributionChanged()),
                ScenarioIssue.class,
                scenarioIssuePersistence,
                false));
    }

    /**
     * Rebuilds each value as a ScenarioField from its nullable column and its flag. For example,
     * weight null with weightChanged true gives a changed weight without a value, which is the
     * case that getTitle in the commit service treats as no title.
     */
    @Override
    protected ScenarioStage extract(final QScenarioStage table, final Tuple tuple) throws DataValidationException
    {
        // The scenario type is restored from its stored name with ScenarioType.valueOf.
        return new DefaultScenarioStage(tuple.get(table.itemKey()),
                ScenarioType.valueOf(tuple.get(table.scenarioType())),
                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.title())),
                        tuple.get(table.titleChanged())),
                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.weight())),
                        tuple.get(table.weightChanged())),
                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.color())),
                        tuple.get(table.colorChanged())));
    }
}
