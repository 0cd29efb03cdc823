/*
 * Reads and writes SCENARIO rows on a caller-supplied ConnectionAdapter, wrapping QueryDSL
 * RuntimeExceptions in PersistenceException with the plan or scenario id in the message. Reads
 * select whole rows and turn each tuple into a DefaultScenarioDescription through toDescription.
 * insert makes the first scenario of a plan its default and generates a title when none is given.
 * Deleting runs in a fixed order: first the rows of other tables that refer to the scenario, then
 * its change sequence, then the SCENARIO row; reset runs only the first step. delete(long) is the
 * only method that opens its own connection.
 */
package com.atlassian.rm.jpo.core.scenario;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioDescription;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.common.schema.QScenario;
import com.atlassian.rm.jpo.core.scenario.common.schema.QScenarioFactory;
import com.atlassian.rm.jpo.core.scenario.data.DefaultScenarioDescription;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.sql.dml.SQLInsertClause;
import com.querydsl.sql.dml.SQLUpdateClause;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Keeps the scenarios in the SCENARIO table. The rows of the scenario tables refer to a scenario
 * by a foreign key column; deleting or resetting a scenario deletes them through every cascading
 * delete persistence of the plugin (looked up when needed, since most of them depend on the
 * scenario framework themselves), each of which removes the rows of its table that refer to the
 * scenario together with their child rows.
 */
@Component("com.atlassian.rm.jpo.core.scenario.QueryDslScenarioPersistence")
public class QueryDslScenarioPersistence implements ScenarioPersistence
{
    /**
     * Title given to a plan's first scenario when the request has none.
     */
    private static final String DEFAULT_TITLE = "Default scenario";
    /**
     * Title pattern for later scenarios, numbered one past the current count. With 2 scenarios
     * already in the plan, the new one is "Scenario 3".
     */
    private static final String TITLE = "Scenario %d";

    private final DatabaseProvider databaseProvider;
    private final QScenarioFactory scenarioTableFactory;
    private final ScenarioEntityChangeSequenceService changeSequenceService;
    /**
     * Used only to look up the CascadingDeletePersistence beans each time a scenario's rows are
     * deleted.
     */
    private final ApplicationContext applicationContext;

    @Autowired
    public QueryDslScenarioPersistence(final DatabaseProvider databaseProvider,
                                       final QScenarioFactory scenarioTableFactory,
                                       final ScenarioEntityChangeSequenceService changeSequenceService,
                                       final ApplicationContext applicationContext)
    {
        this.databaseProvider = databaseProvider;
        this.scenarioTableFactory = scenarioTableFactory;
        this.changeSequenceService = changeSequenceService;
        this.applicationContext = applicationContext;
    }

    @Override
    public Optional<Scenario> getScenario(final ConnectionAdapter connection, final long planId, final long scenarioId)
            throws PersistenceException
    {
        final QScenario table = scenarioTableFactory.table();
        // Filtering on the plan as well as the id means a scenario id from another plan comes back
        // empty.
        return fetchFirst(connection, table.id().eq(scenarioId).and(table.plan().eq(planId)))
                .map(description -> (Scenario) description);
    }

    @Override
    public Optional<Scenario> getDefaultScenario(final ConnectionAdapter connection, final long planId)
            throws PersistenceException
    {
        final QScenario table = scenarioTableFactory.table();
        try
        {
            // Sorting by the default flag descending puts the flagged row first; among unflagged
            // rows the lowest id wins. Example: scenarios 5 and 7 with 7 flagged gives 7; if
            // neither is flagged, it gives 5.
            final Tuple tuple = connection.query().select(table.all()).from(table)
                    .where(table.plan().eq(planId))
                    .orderBy(table.defaultScenario().desc(), table.id().asc())
                    .fetchFirst();
            // No row at all means the plan has no scenarios.
            return tuple == null ? Optional.<Scenario>empty() : Optional.<Scenario>of(toDescription(table, tuple));
        }
        catch (RuntimeException e)
        {
            throw new PersistenceException("Error reading the default scenario of plan " + planId, e);
        }
    }

    @Override
    public ScenarioDescription insert(final ConnectionAdapter connection, final CreateScenarioRequest request)
            throws PersistenceException
    {
        final QScenario table = scenarioTableFactory.table();
        try
        {
            // The count of the plan's existing scenarios decides both the default flag and the
            // generated title.
            final long existing = connection.query().from(table).where(table.plan().eq(request.getPlanId())).fetchCount();
            // Only a plan's first scenario is flagged as default; later ones are inserted with
            // false.
            final boolean defaultScenario = existing == 0;
            // A title in the request always wins. Otherwise a plan with no scenarios gets "Default
            // scenario", and a plan with 3 gets "Scenario 4".
            final String title = request.getTitle().orElse(defaultScenario ? DEFAULT_TITLE : String.format(TITLE, existing + 1));
            final SQLInsertClause insert = connection.query().insert(table)
                    .set(table.plan(), request.getPlanId())
                    .set(table.title(), title)
                    .set(table.description(), request.getDescription().orElse(null))
                    .set(table.color(), request.getColor().orElse(null))
                    .set(table.defaultScenario(), defaultScenario);
            // The generated id is read back from the insert. The returned description is built
            // from the request values rather than re-read from the row.
            final Long id = databaseProvider.executeWithKey(connection, insert, Long.class);
            return new DefaultScenarioDescription(id, request.getPlanId(), title, request.getDescription(),
                    request.getColor(), defaultScenario);
        }
        catch (RuntimeException e)
        {
            throw new PersistenceException("Error creating a scenario of plan " + request.getPlanId(), e);
        }
    }

    @Override
    public void update(final ConnectionAdapter connection, final UpdateScenarioRequest request) throws PersistenceException
    {
        final QScenario table = scenarioTableFactory.table();
        // Only the id is matched, not the plan.
        final SQLUpdateClause update = connection.query().update(table).where(table.id().eq(request.getScenarioId()));
        // Each field has three states: absent leaves the column unchanged, present but empty
        // writes NULL, and present with a value writes that value.
        if (request.getTitle().isPresent())
        {
            update.set(table.title(), request.getTitle().get().getValue().orElse(null));
        }
        if (request.getDescription().isPresent())
        {
            update.set(table.description(), request.getDescription().get().getValue().orElse(null));
        }
        if (request.getColor().isPresent())
        {
            update.set(table.color(), request.getColor().get().getValue().orElse(null));
        }
        // With no field to set there is nothing to execute, so the database is not touched.
        if (update.isEmpty())
        {
            return;
        }
        try
        {
            update.execute();
        }
        catch (RuntimeException e)
        {
            throw new PersistenceException("Error updating scenario " + request.getScenarioId(), e);
        }
    }

    @Override
    public void reset(final ConnectionAdapter connection, final long scenarioId) throws Exception
    {
        // Removes the rows that other tables hold for the scenario, but keeps the SCENARIO row and
        // its change sequence.
        deleteScenarioRows(connection, scenarioId);
    }

    @Override
    public Set<ScenarioDescription> getAllScenariosForPlan(final ConnectionAdapter connection, final long planId)
            throws PersistenceException
    {
        final QScenario table = scenarioTableFactory.table();
        // The LinkedHashSet keeps the ascending id order of the query.
        final Set<ScenarioDescription> scenarios = new LinkedHashSet<>();
        try
        {
            for (final Tuple tuple : connection.query().select(table.all()).from(table)
                    .where(table.plan().eq(planId)).orderBy(table.id().asc()).fetch())
            {
                scenarios.add(toDescription(table, tuple));
            }
        }
        catch (RuntimeException e)
        {
            throw new PersistenceException("Error reading the scenarios of plan " + planId, e);
        }
        return scenarios;
    }

    @Override
    public Set<Long> getAllScenarioIdsForPlan(final ConnectionAdapter connection, final long planId)
            throws PersistenceException
    {
        final QScenario table = scenarioTableFactory.table();
        try
        {
            // The ids come back in ascending order, and the LinkedHashSet keeps that order.
            return new LinkedHashSet<>(connection.query().select(table.id()).from(table)
                    .where(table.plan().eq(planId)).orderBy(table.id().asc()).fetch());
        }
        catch (RuntimeException e)
        {
            throw new PersistenceException("Error reading the scenarios of plan " + planId, e);
        }
    }

    @Override
    public boolean exists(final ConnectionAdapter connection, final long scenarioId) throws PersistenceException
    {
        final QScenario table = scenarioTableFactory.table();
        try
        {
            // Matches the id alone, whatever plan the scenario belongs to.
            return connection.query().from(table).where(table.id().eq(scenarioId)).fetchCount() > 0;
        }
        catch (RuntimeException e)
        {
            throw new PersistenceException("Error reading scenario " + scenarioId, e);
        }
    }

    @Override
    public boolean delete(final long scenarioId) throws Exception
    {
        // Opens a connection through databaseProvider.run and runs the connection-based delete
        // with it.
        return databaseProvider.run(connection -> delete(scenarioId, connection));
    }

    /**
     * Deletes the scenario, its change sequence and the rows of the scenario tables for it.
     */
    @Override
    public boolean delete(final long scenarioId, final ConnectionAdapter connection) throws Exception
    {
        // Referring rows are deleted first, then the change sequence, and the SCENARIO row last,
        // because the other tables refer to it by a foreign key column.
        deleteScenarioRows(connection, scenarioId);
        changeSequenceService.delete(connection, scenarioId);
        final QScenario table = scenarioTableFactory.table();
        // The result reports only whether a SCENARIO row was removed. For an unknown id it is
        // false, even though the cascading deletes and the change-sequence delete have already
        // run.
        return connection.query().delete(table).where(table.id().eq(scenarioId)).execute() > 0;
    }

    /**
     * Deletes the scenarios whose reference to the given parent table (the plan) holds fkId.
     */
    @Override
    public long deleteOnForeignKey(final long fkId, final Class<? extends QEntity> fkEntity,
                                   final ConnectionAdapter connection) throws Exception
    {
        final QScenario table = scenarioTableFactory.table();
        // foreignKeyTo finds the scenario table's column that refers to the given parent. If the
        // table has no such column, nothing is deleted and 0 is returned.
        final Optional<NumberPath<Long>> foreignKey = table.foreignKeyTo(fkEntity);
        if (!foreignKey.isPresent())
        {
            return 0;
        }
        long deleted = 0;
        // Ids are selected first, and each scenario goes through delete so its referring rows and
        // change sequence are removed too. Only scenarios whose row was actually removed are
        // counted.
        for (final Long scenarioId : connection.query().select(table.id()).from(table).where(foreignKey.get().eq(fkId)).fetch())
        {
            if (delete(scenarioId, connection))
            {
                deleted++;
            }
        }
        return deleted;
    }

    private void deleteScenarioRows(final ConnectionAdapter connection, final long scenarioId) throws Exception
    {
        // The beans are fetched on every call. Passing QScenario.class tells each one that the id
        // names a scenario.
        final Map<String, CascadingDeletePersistence> persistences =
                applicationContext.getBeansOfType(CascadingDeletePersistence.class);
        for (final CascadingDeletePersistence persistence : persistences.values())
        {
            // This class is itself one of those beans, so it is skipped: it deletes SCENARIO rows,
            // not rows that refer to a scenario.
            if (persistence != this)
            {
                persistence.deleteOnForeignKey(scenarioId, QScenario.class, connection);
            }
        }
    }

    private Optional<ScenarioDescription> fetchFirst(final ConnectionAdapter connection,
                                                     final Predicate where)
            throws PersistenceException
    {
        final QScenario table = scenarioTableFactory.table();
        try
        {
            // Returns the first matching row; the predicate used by getScenario matches by id, so
            // there is at most one.
            final Tuple tuple = connection.query().select(table.all()).from(table).where(where).fetchFirst();
            return tuple == null ? Optional.<ScenarioDescription>empty() : Optional.of(toDescription(table, tuple));
        }
        catch (RuntimeException e)
        {
            throw new PersistenceException("Error reading a scenario.", e);
        }
    }

    private static ScenarioDescription toDescription(final QScenario table, final Tuple tuple)
    {
        // A NULL description or color becomes an empty Optional, and a NULL default flag counts as
        // false.
        return new DefaultScenarioDescription(tuple.get(table.id()), tuple.get(table.plan()), tuple.get(table.title()),
                Optional.ofNullable(tuple.get(table.description())), Optional.ofNullable(tuple.get(table.color())),
                Boolean.TRUE.equals(tuple.get(table.defaultScenario())));
    }
}
