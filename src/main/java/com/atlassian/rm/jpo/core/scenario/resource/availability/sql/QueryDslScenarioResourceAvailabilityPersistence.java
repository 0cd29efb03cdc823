/*
 * Replaces the stored availabilities of one scenario resource. It first resolves the resource's
 * row id from its scenario and item key, then deletes every availability row under that id, then
 * batch-inserts the given list. Failures surface as PersistenceRuntimeException. The base class
 * also provides cascading deletes for this table.
 */
package com.atlassian.rm.jpo.core.scenario.resource.availability.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceRuntimeException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.resource.availability.ScenarioResourceAvailabilityPersistence;
import com.atlassian.rm.jpo.core.scenario.resource.availability.data.ScenarioResourceAvailability;
import com.atlassian.rm.jpo.core.scenario.resource.availability.schema.QScenarioResourceAvailability;
import com.atlassian.rm.jpo.core.scenario.resource.availability.schema.QScenarioResourceAvailabilityFactory;
import com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResource;
import com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResourceFactory;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.resource.availability.sql.QueryDslScenarioResourceAvailabilityPersistence")
class QueryDslScenarioResourceAvailabilityPersistence extends BaseCascadingDeletePersistence<QScenarioResourceAvailability>
        implements ScenarioResourceAvailabilityPersistence
{
    private final QScenarioResourceFactory scenarioResources;

    private final QScenarioResourceAvailabilityFactory availabilities;

    @Autowired
    QueryDslScenarioResourceAvailabilityPersistence(final DatabaseProvider databaseProvider,
                                                    final QScenarioResourceFactory scenarioResources,
                                                    final QScenarioResourceAvailabilityFactory availabilities)
    {
        // The empty list means no further dependent persistence is registered below availability
        // rows. The resource delete persistence, by contrast, lists this class as its own
        // dependent.
        super(databaseProvider, availabilities, Collections.emptyList());
        this.scenarioResources = scenarioResources;
        this.availabilities = availabilities;
    }

    @Override
    public void store(final ConnectionAdapter connection, final RangedItemKey resource,
                      final List<ScenarioResourceAvailability> availabilityList)
    {
        try
        {
            final QScenarioResource resourceTable = scenarioResources.table();
            // The lookup needs both the range and the item key, because the same item key can
            // exist in several scenarios. fetchOne yields null when no row matches.
            final Long resourceRowId = connection.query()
                    .select(resourceTable.id())
                    .from(resourceTable)
                    .where(resourceTable.scenario().eq(resource.getRange())
                            .and(resourceTable.itemKey().eq(resource.getItemKey())))
                    .fetchOne();
            if (resourceRowId == null)
            {
                // This exception is thrown inside the try block, and the first catch rethrows it
                // unchanged, so this message is kept rather than wrapped.
                throw new PersistenceRuntimeException(String.format("no scenario resource %s in scenario %d",
                        resource.getItemKey(), resource.getRange()));
            }

            final QScenarioResourceAvailability table = availabilities.table();
            // Deleting before inserting gives replace semantics. For example, storing a
            // one-element list for a resource that had three rows leaves exactly one row.
            connection.query().delete(table).where(table.scenarioResource().eq(resourceRowId)).execute();
            // An empty list therefore clears all rows. Returning here also avoids executing an
            // insert batch that holds no rows.
            if (availabilityList.isEmpty())
            {
                return;
            }
            final SQLInsertClause insert = connection.query().insert(table);
            for (final ScenarioResourceAvailability availability : availabilityList)
            {
                // Each addBatch queues one row. For a list of two availabilities, both rows are
                // sent by the single execute call below.
                insert.set(table.scenarioResource(), resourceRowId)
                        .set(table.weeklyHours(), availability.getWeeklyHours())
                        .set(table.title(), availability.getTitle().orElse(null))
                        .set(table.startDate(), availability.getStart())
                        .set(table.endDate(), availability.getEnd())
                        .addBatch();
            }
            insert.execute();
        }
        catch (PersistenceRuntimeException e)
        {
            throw e;
        }
        catch (RuntimeException e)
        {
            // Any other runtime failure, such as a database error from the delete or the insert,
            // is wrapped with the resource's item key and keeps its cause.
            throw new PersistenceRuntimeException(String.format("could not store the availabilities of scenario resource %s",
                    resource.getItemKey()), e);
        }
    }
}
