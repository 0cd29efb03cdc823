/*
 * Stores scenario skill rows in SCENARIO_SKILL on top of BaseScenarioItemPersistence, which
 * supplies reading, the modify persistence and the base significance check. Add, update and delete
 * delegate to the inherited scenarioModifyPersistence, with or without a caller's connection.
 * setColumnValues and extract map descriptions to columns and back, each value with its changed
 * flag. checkSignificance widens the base rule to rows that only add a shared skill to the plan.
 * The foreign key lists tell the base which ability rows and issue distribution rows refer to a
 * skill key.
 */
package com.atlassian.rm.jpo.core.scenario.skill.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.persistence.PersistenceRuntimeException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.sql.ScenarioQueryBuilderFactory;
import com.atlassian.rm.jpo.core.scenario.ability.ScenarioAbilityPersistence;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.ability.schema.QScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.ability.schema.QScenarioAbilityFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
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
import com.atlassian.rm.jpo.core.scenario.skill.data.DefaultScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillDescription;
import com.atlassian.rm.jpo.core.scenario.skill.schema.QScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.skill.schema.QScenarioSkillFactory;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.dml.StoreClause;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Skill persistence for scenarios over SCENARIO_SKILL. Abilities refer to skills by item key
 * (removed with a deleted skill), issue distributions too (the reference is cleared).
 */
@Component("com.atlassian.rm.jpo.core.scenario.skill.sql.QueryDslScenarioSkillPersistence")
public class QueryDslScenarioSkillPersistence
        extends BaseScenarioItemPersistence<ScenarioSkill, ScenarioSkillDescription, QScenarioSkill>
        implements ScenarioSkillPersistence
{
    /**
     * Gives the ability table, whose skill column refers to skill item keys.
     */
    private final QScenarioAbilityFactory qScenarioAbilityFactory;
    private final QScenarioIssueFactory qScenarioIssueFactory;
    /**
     * Gives the distribution table, reached through the issue table, whose skill column refers to
     * skill item keys.
     */
    private final QScenarioIssueDistributionFactory qScenarioIssueDistributionFactory;
    /**
     * Passed to the ability foreign key, together with the ability table and entity type.
     */
    private final ScenarioAbilityPersistence scenarioAbilityPersistence;
    private final ScenarioIssuePersistence scenarioIssuePersistence;

    @Autowired
    public QueryDslScenarioSkillPersistence(final DatabaseProvider databaseProvider,
                                            final QScenarioSkillFactory qScenarioSkillFactory,
                                            final QScenarioAbilityFactory qScenarioAbilityFactory,
                                            final QScenarioIssueFactory qScenarioIssueFactory,
                                            final QScenarioIssueDistributionFactory qScenarioIssueDistributionFactory,
                                            final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
                                            final ScenarioPersistenceFactory scenarioPersistenceFactory,
                                            final ScenarioAbilityPersistence scenarioAbilityPersistence,
                                            final ScenarioIssuePersistence scenarioIssuePersistence)
    {
        // ScenarioSkill.class names the entity type the base reads, and the skill table factory
        // gives the base SCENARIO_SKILL.
        super(databaseProvider, qScenarioSkillFactory, ScenarioSkill.class, scenarioQueryBuilderFactory,
                scenarioPersistenceFactory);
        this.qScenarioAbilityFactory = qScenarioAbilityFactory;
        this.qScenarioIssueFactory = qScenarioIssueFactory;
        this.qScenarioIssueDistributionFactory = qScenarioIssueDistributionFactory;
        this.scenarioAbilityPersistence = scenarioAbilityPersistence;
        this.scenarioIssuePersistence = scenarioIssuePersistence;
    }

    @Override
    public ScenarioOperationResult add(final ScenarioAddRequest<ScenarioSkillDescription> addRequest) throws Exception
    {
        // Creates a new ScenarioModifyCallbackAdapter for each call; no skill-specific callback is
        // passed to the base's add.
        return scenarioModifyPersistence.add(addRequest, new ScenarioModifyCallbackAdapter());
    }

    @Override
    public ScenarioOperationResult update(final BatchScenarioUpdateRequest<ScenarioSkillDescription> updateRequest)
            throws Exception
    {
        return scenarioModifyPersistence.update(updateRequest);
    }

    @Override
    public ScenarioOperationResult update(final ConnectionAdapter connection,
                                          final BatchScenarioUpdateRequest<ScenarioSkillDescription> updateRequest)
            throws PersistenceException
    {
        // Runs on the caller's connection and declares only PersistenceException.
        return scenarioModifyPersistence.update(connection, updateRequest);
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        return scenarioModifyPersistence.delete(deleteRequest);
    }

    @Override
    public ScenarioOperationResult delete(final ConnectionAdapter connection, final BatchScenarioItemDeleteRequest deleteRequest)
            throws PersistenceException
    {
        return scenarioModifyPersistence.delete(connection, deleteRequest);
    }

    /**
     * A row that changes a value is significant, and so is one that adds a shared skill to the plan.
     */
    @Override
    public boolean checkSignificance(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
    {
        // A row the base already finds significant needs no further read.
        if (super.checkSignificance(connection, scenarioId, itemKey))
        {
            return true;
        }
        try
        {
            // Reads the row again on the same connection to see its addToPlan flag.
            final Optional<ScenarioSkill> skill = get(connection, scenarioId, itemKey);
            // A missing row or an absent flag counts as not significant. For example, a row with
            // no changed values but with addToPlan true stays significant.
            return skill.isPresent() && skill.get().isAddToPlan().orElse(false);
        }
        catch (final PersistenceException e)
        {
            // The overridden signature allows no checked exception, so the PersistenceException is
            // wrapped with the item key and kept as the cause.
            throw new PersistenceRuntimeException(
                    String.format("error getting skill %s for significance check.", itemKey), e);
        }
    }

    @Override
    public void setColumnValues(final StoreClause storeClause, final ScenarioSkillDescription item, final QScenarioSkill table)
    {
        // Title, stage and weight are each paired with their own flag column and with the
        // ScenarioField that carries both value and flag.
        scenarioQueryBuilderFactory.builder(storeClause)
                .setColumnValueIfChanged(table.title(), table.titleChanged(), item.getTitle())
                .setColumnValueIfChanged(table.stage(), table.stageChanged(), item.getStage())
                .setColumnValueIfChanged(table.weight(), table.weightChanged(), item.getWeight());
        // addToPlan has no changed flag; it is written only when the description carries it.
        if (item.isAddToPlan().isPresent())
        {
            // For example, Optional.of(true) writes true, while Optional.empty() adds nothing to
            // the clause.
            storeClause.set(table.addToPlan(), item.isAddToPlan().get());
        }
    }

    @Override
    public Iterable<ScenarioForeignKey> getForeignKeys()
    {
        // A single-value key: each ability row names at most one skill in its skill column. No
        // flag column is given, unlike the distribution key below.
        final QScenarioAbility ability = qScenarioAbilityFactory.table();
        return Lists.newArrayList(new ScenarioForeignKey(ability,
                ability.skill(),
                Optional.empty(),
                ScenarioAbility.class,
                scenarioAbilityPersistence,
                true));
    }

    @Override
    public Iterable<MultiValueForeignKey> getMultiValueForeignKeys()
    {
        final QScenarioIssue issue = qScenarioIssueFactory.table();
        final QScenarioIssueDistribution distribution = qScenarioIssueDistributionFactory.table();
        // A multi-value key: each of an issue's distribution rows holds a skill item key, and
        // issue.distributionChanged is passed as the flag column for the issue's distribution.
        return Lists.newArrayList(new MultiValueForeignKey(issue,
                distribution,
                distribution.skill(),
                Optional.of(issue.distributionChanged()),
                ScenarioIssue.class,
                scenarioIssuePersistence,
                false));
    }

    @Override
    protected ScenarioSkill extract(final QScenarioSkill table, final Tuple tuple) throws DataValidationException
    {
        // Builds the row from the tuple. The item key is taken as stored, and scenarioType is
        // parsed by ScenarioType.valueOf, which throws IllegalArgumentException for an unknown
        // name. Each value column is paired with its flag, so a null title with titleChanged true
        // yields a changed field with no value, that is, a cleared title.
        return new DefaultScenarioSkill(tuple.get(table.itemKey()),
                ScenarioType.valueOf(tuple.get(table.scenarioType())),
                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.title())),
                        tuple.get(table.titleChanged())),
                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.stage())),
                        tuple.get(table.stageChanged())),
                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.weight())),
                        tuple.get(table.weightChanged())),
                Optional.ofNullable(tuple.get(table.addToPlan())));
    }
}
