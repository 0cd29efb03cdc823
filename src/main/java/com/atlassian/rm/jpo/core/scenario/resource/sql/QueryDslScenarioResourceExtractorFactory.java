/*
 * Reads scenario resources together with their availabilities in a single query. The resource
 * table is left-joined to its availability rows, so one resource can span several tuples.
 * extractAll groups the tuples by resource id, in the order first seen. Each group becomes one
 * DefaultScenarioResource, whose availabilities are sorted by start. The columns the extractor
 * selects must include both tables, so that every tuple carries the fields the extractor reads.
 */
package com.atlassian.rm.jpo.core.scenario.resource.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseTupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.resource.availability.data.ScenarioResourceAvailability;
import com.atlassian.rm.jpo.core.scenario.resource.availability.schema.QScenarioResourceAvailability;
import com.atlassian.rm.jpo.core.scenario.resource.availability.schema.QScenarioResourceAvailabilityFactory;
import com.atlassian.rm.jpo.core.scenario.resource.data.DefaultScenarioResource;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResource;
import com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResource;
import com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResourceFactory;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.sql.SQLQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.resource.sql.QueryDslScenarioResourceExtractorFactory")
public class QueryDslScenarioResourceExtractorFactory implements TupleEntityExtractorFactory<ScenarioResource>
{
    private final QScenarioResourceFactory scenarioResources;

    private final QScenarioResourceAvailabilityFactory availabilities;

    @Autowired
    public QueryDslScenarioResourceExtractorFactory(final QScenarioResourceFactory scenarioResources,
                                                    final QScenarioResourceAvailabilityFactory availabilities)
    {
        this.scenarioResources = scenarioResources;
        this.availabilities = availabilities;
    }

    @Override
    public TupleEntityExtractor<ScenarioResource> create()
    {
        // Each extractor gets a new pair of default-alias table handles. Its join, columns and
        // reads must all use these same handles.
        return new Extractor(scenarioResources.table(), availabilities.table());
    }

    private static final class Extractor extends BaseTupleEntityExtractor<ScenarioResource, QScenarioResource>
    {
        private final QScenarioResourceAvailability availability;

        private Extractor(final QScenarioResource table, final QScenarioResourceAvailability availability)
        {
            super(table);
            this.availability = availability;
        }

        @Override
        protected SQLQuery<?> buildQuery(final ConnectionAdapter connection, final BooleanExpression where)
        {
            // A left join, rather than an inner join, keeps resources that have no availability
            // rows. Those resources come back with null availability columns.
            return connection.query()
                    .from(getTable())
                    .leftJoin(availability).on(availability.scenarioResource().eq(getTable().id()))
                    .where(where);
        }

        @Override
        public Expression<?>[] getColumns()
        {
            // The resource columns come first and the availability columns after. Tuples are read
            // by path, so this order does not matter for reads.
            final List<Expression<?>> columns = new ArrayList<>(Arrays.asList(getTable().all()));
            columns.addAll(Arrays.asList(availability.all()));
            return columns.toArray(new Expression<?>[0]);
        }

        @Override
        public List<ScenarioResource> extractAll(final ConnectionAdapter connection, final List<Tuple> tuples)
                throws PersistenceException, DataValidationException
        {
            // LinkedHashMap keeps the order in which the ids first appear. For example, tuples
            // with ids 7, 7 and 9 yield a group of two for id 7, then a group of one for id 9.
            final Map<Long, List<Tuple>> tuplesById = new LinkedHashMap<>();
            for (final Tuple tuple : tuples)
            {
                tuplesById.computeIfAbsent(tuple.get(getTable().id()), id -> new ArrayList<>()).add(tuple);
            }
            final List<ScenarioResource> resources = new ArrayList<>();
            for (final List<Tuple> resourceTuples : tuplesById.values())
            {
                // Each group holds at least one tuple, because a group is only created when a
                // tuple is added. That makes the get(0) call in extract valid.
                resources.add(extract(resourceTuples));
            }
            return resources;
        }

        @Override
        protected ScenarioResource extract(final ConnectionAdapter connection, final Tuple tuple)
                throws DataValidationException
        {
            // A single tuple yields at most one availability, so this path suits queries that
            // return one row per resource.
            return extract(Collections.singletonList(tuple));
        }

        private ScenarioResource extract(final List<Tuple> tuples) throws DataValidationException
        {
            final QScenarioResource table = getTable();
            // The resource columns repeat on every joined tuple, so the first tuple supplies them
            // for the whole group.
            final Tuple first = tuples.get(0);
            final List<ScenarioResourceAvailability> availabilityList = new ArrayList<>();
            for (final Tuple tuple : tuples)
            {
                // The left join gives a resource without availabilities one tuple with null
                // availability columns.
                if (tuple.get(availability.id()) != null)
                {
                    // Missing values in the stored row fall back to 0. For example, a null end
                    // with a start of 100 becomes end 0, and the constructor then throws
                    // DataValidationException.
                    final Double weeklyHours = tuple.get(availability.weeklyHours());
                    final Long start = tuple.get(availability.startDate());
                    final Long end = tuple.get(availability.endDate());
                    availabilityList.add(new ScenarioResourceAvailability(
                            weeklyHours == null ? 0 : weeklyHours,
                            Optional.ofNullable(tuple.get(availability.title())),
                            start == null ? 0 : start,
                            end == null ? 0 : end));
                }
            }
            // List.sort is stable, so availabilities with the same start keep their tuple order.
            availabilityList.sort((a, b) -> Long.compare(a.getStart(), b.getStart()));
            return new DefaultScenarioResource(
                    first.get(table.itemKey()),
                    ScenarioType.valueOf(first.get(table.scenarioType())),
                    Optional.ofNullable(first.get(table.personItemKey())),
                    Optional.ofNullable(first.get(table.teamItemKey())),
                    ScenarioField.createScenarioField(Optional.ofNullable(first.get(table.weeklyHours())),
                            first.get(table.weeklyHoursChanged())),
                    ScenarioField.createScenarioField(Optional.ofNullable(first.get(table.joinDate())),
                            first.get(table.joinDateChanged())),
                    ScenarioField.createScenarioField(Optional.ofNullable(first.get(table.leaveDate())),
                            first.get(table.leaveDateChanged())),
                    ScenarioField.createScenarioField(Optional.of(availabilityList),
                            first.get(table.availabilityChanged())));
        }
    }
}
