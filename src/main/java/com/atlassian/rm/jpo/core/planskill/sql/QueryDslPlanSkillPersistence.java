/*
 * Stores plan skills with QueryDSL on the caller's connection. All reads go through find, which
 * selects every column, orders by id and builds DefaultPlanSkill values. Writes find rows by the
 * plan and skill id pair rather than by row id, except nullifyStage, which matches a stage in
 * every plan. QueryException and DataValidationException are rethrown as PersistenceException, and
 * other runtime exceptions pass through unchanged.
 */
package com.atlassian.rm.jpo.core.planskill.sql;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.planskill.PlanSkillPersistence;
import com.atlassian.rm.jpo.core.planskill.data.DefaultPlanSkill;
import com.atlassian.rm.jpo.core.planskill.data.PlanSkill;
import com.atlassian.rm.jpo.core.planskill.schema.QPlanSkill;
import com.atlassian.rm.jpo.core.planskill.schema.QPlanSkillFactory;
import com.querydsl.core.QueryException;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Predicate;
import com.querydsl.sql.dml.SQLUpdateClause;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.planskill.sql.QueryDslPlanSkillPersistence")
public class QueryDslPlanSkillPersistence extends BaseCascadingDeletePersistence<QPlanSkill>
        implements PlanSkillPersistence
{
    /**
     * Each method takes a fresh handle from the factory. The provider is needed only for inserts
     * that return the generated key.
     */
    private final QPlanSkillFactory qPlanSkillFactory;
    private final DatabaseProvider databaseProvider;

    @Autowired
    public QueryDslPlanSkillPersistence(final DatabaseProvider databaseProvider, final QPlanSkillFactory qPlanSkillFactory)
    {
        super(databaseProvider, qPlanSkillFactory, Collections.emptyList());
        this.databaseProvider = databaseProvider;
        this.qPlanSkillFactory = qPlanSkillFactory;
    }

    @Override
    public List<PlanSkill> findByPlan(final ConnectionAdapter connection, final long planId) throws PersistenceException
    {
        final QPlanSkill table = qPlanSkillFactory.table();
        return find(connection, table, table.plan().eq(planId));
    }

    @Override
    public List<PlanSkill> findByPlanAndSkills(final ConnectionAdapter connection, final long planId,
                                               final Collection<Long> skillIds) throws PersistenceException
    {
        // Returns before building an IN clause with no values, which is not valid SQL in most
        // databases. For example, skillIds {} gives [] without a query, and {3, 7} gives this
        // plan's rows for skills 3 and 7.
        if (skillIds.isEmpty())
        {
            return new ArrayList<>();
        }
        final QPlanSkill table = qPlanSkillFactory.table();
        return find(connection, table, table.plan().eq(planId).and(table.skillId().in(skillIds)));
    }

    @Override
    public Optional<PlanSkill> getForPlan(final ConnectionAdapter connection, final long planId, final long skillId)
            throws PersistenceException
    {
        final QPlanSkill table = qPlanSkillFactory.table();
        final List<PlanSkill> planSkills = find(connection, table,
                table.plan().eq(planId).and(table.skillId().eq(skillId)));
        // The skill id is unique within a plan, so the list has at most one entry. findFirst would
        // take the lowest id if there were more.
        return planSkills.stream().findFirst();
    }

    @Override
    public long insert(final ConnectionAdapter connection, final long planId, final long skillId,
                       final Optional<Long> stageId, final Optional<Double> weight) throws PersistenceException
    {
        try
        {
            final QPlanSkill table = qPlanSkillFactory.table();
            // An absent stage or weight is written as NULL through orElse(null). The generated row
            // id comes back through executeWithKey as a Long.
            return databaseProvider.executeWithKey(connection, connection.query().insert(table)
                    .set(table.plan(), planId)
                    .set(table.skillId(), skillId)
                    .set(table.stageId(), stageId.orElse(null))
                    .set(table.weight(), weight.orElse(null)), Long.class);
        }
        catch (final QueryException e)
        {
            throw new PersistenceException(e);
        }
    }

    @Override
    public boolean update(final ConnectionAdapter connection, final long planId, final long skillId,
                          final ValueField<Long> stageId, final ValueField<Double> weight) throws PersistenceException
    {
        try
        {
            final QPlanSkill table = qPlanSkillFactory.table();
            final SQLUpdateClause update = connection.query().update(table)
                    .where(table.plan().eq(planId).and(table.skillId().eq(skillId)));
            // Records whether any SET was added. When neither field is defined the UPDATE is never
            // executed, since it would have nothing to set, and false is returned.
            boolean hasValues = false;
            // isDefined separates leaving a field alone from setting it, and a defined field with
            // an empty value writes NULL. For example, stageId defined as empty with weight
            // undefined clears the stage and keeps the weight.
            if (stageId.isDefined())
            {
                update.set(table.stageId(), stageId.getValue().orElse(null));
                hasValues = true;
            }
            if (weight.isDefined())
            {
                update.set(table.weight(), weight.getValue().orElse(null));
                hasValues = true;
            }
            // The && skips execute when nothing was set. Otherwise true means a row with this plan
            // and skill was changed.
            return hasValues && update.execute() > 0;
        }
        catch (final QueryException e)
        {
            throw new PersistenceException(e);
        }
    }

    @Override
    public boolean deleteForPlan(final ConnectionAdapter connection, final long planId, final long skillId)
            throws PersistenceException
    {
        try
        {
            final QPlanSkill table = qPlanSkillFactory.table();
            // Matches the plan and skill pair, which is at most one row, so true means the skill
            // was removed from this plan.
            return connection.query().delete(table)
                    .where(table.plan().eq(planId).and(table.skillId().eq(skillId))).execute() > 0;
        }
        catch (final QueryException e)
        {
            throw new PersistenceException(e);
        }
    }

    @Override
    public long nullifyStage(final ConnectionAdapter connection, final long stageSkillId) throws PersistenceException
    {
        try
        {
            final QPlanSkill table = qPlanSkillFactory.table();
            // Not limited to one plan: every row whose stage equals stageSkillId is set to NULL in
            // all plans. The return value is the number of rows changed, for example 0 when no
            // skill belonged to that stage.
            return connection.query().update(table)
                    .setNull(table.stageId())
                    .where(table.stageId().eq(stageSkillId))
                    .execute();
        }
        catch (final QueryException e)
        {
            throw new PersistenceException(e);
        }
    }

    /**
     * Selects all columns but reads only skill, stage and weight. A NULL stage or weight becomes
     * Optional.empty(), and a DataValidationException from DefaultPlanSkill is rethrown as
     * PersistenceException.
     */
    private List<PlanSkill> find(final ConnectionAdapter connection, final QPlanSkill table, final Predicate predicate)
            throws PersistenceException
    {
        try
        {
            // Ordering by id keeps the result order the same between calls.
            final List<Tuple> tuples = connection.query().select(table.getAllColumns()).from(table)
                    .where(predicate).orderBy(table.id().asc()).fetch();
            final List<PlanSkill> planSkills = new ArrayList<>();
            for (final Tuple tuple : tuples)
            {
                planSkills.add(new DefaultPlanSkill(tuple.get(table.skillId()),
                        Optional.ofNullable(tuple.get(table.stageId())),
                        Optional.ofNullable(tuple.get(table.weight()))));
            }
            return planSkills;
        }
        catch (final QueryException | DataValidationException e)
        {
            throw new PersistenceException(e);
        }
    }
}
