/*
 * Copies a scenario's resources into another scenario, and then copies each resource's
 * availability rows. The resource copy rewrites team and person keys using the duplication state,
 * so the copies point to the duplicated teams and persons. The configuration annotation lists Team
 * and Person as required, and those are the two types looked up in that state. It returns the
 * pairs of original and copied resource ids.
 */
package com.atlassian.rm.jpo.core.scenario.resource.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioDuplicationState;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicator;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicatorConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.PathOverride;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplication;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplicationPersistence;
import com.atlassian.rm.jpo.core.scenario.resource.availability.schema.QScenarioResourceAvailability;
import com.atlassian.rm.jpo.core.scenario.resource.availability.schema.QScenarioResourceAvailabilityFactory;
import com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResource;
import com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResourceFactory;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Path;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.resource.sql.QueryDslScenarioResourceDuplicator")
@ScenarioItemDuplicatorConfiguration(duplicates = ScenarioEntityTargetType.Resource,
        requires = { ScenarioEntityTargetType.Team, ScenarioEntityTargetType.Person })
class QueryDslScenarioResourceDuplicator implements ScenarioItemDuplicator
{
    private final QScenarioResourceFactory scenarioResources;
    private final QScenarioResourceAvailabilityFactory availabilities;
    private final ScenarioDuplicationPersistence duplicationPersistence;

    @Autowired
    QueryDslScenarioResourceDuplicator(final QScenarioResourceFactory scenarioResources,
                                       final QScenarioResourceAvailabilityFactory availabilities,
                                       final ScenarioDuplicationPersistence duplicationPersistence)
    {
        this.scenarioResources = scenarioResources;
        this.availabilities = availabilities;
        this.duplicationPersistence = duplicationPersistence;
    }

    @Override
    public List<ScenarioDuplication> duplicate(final ConnectionAdapter connection, final ScenarioDuplicationState state,
                                               final Scenario source, final Scenario target) throws Exception
    {
        final QScenarioResource table = scenarioResources.table();
        // prepareForDuplication is given the source and target scenario ids, the resource table
        // and an override for column values. executePreparedDuplication then runs it and yields
        // one original and duplicate id pair per copied resource.
        final List<ScenarioDuplication> resources = duplicationPersistence.executePreparedDuplication(connection,
                duplicationPersistence.prepareForDuplication(connection, source.getScenarioId(), target.getScenarioId(),
                        table, new PathOverride()
                        {
                            @Override
                            public <T> T override(final Path<T> path, final T value, final Tuple originalRow)
                            {
                                // Comparing by reference works because table is one instance, and
                                // its accessors always return the same final path objects. For
                                // this reason, the check would miss paths taken from a separately
                                // created table handle.
                                if (path == table.teamItemKey())
                                {
                                    // The team key is replaced with the key that the duplication
                                    // state records for the copied team.
                                    return state.getDuplicateItemKey(ScenarioEntityTargetType.Team, value);
                                }
                                if (path == table.personItemKey())
                                {
                                    return state.getDuplicateItemKey(ScenarioEntityTargetType.Person, value);
                                }
                                // Every other column is copied unchanged. The override sees only
                                // the value and the original row.
                                return value;
                            }
                        }));

        // One availability table handle is reused for every resource in the loop below.
        final QScenarioResourceAvailability availability = availabilities.table();
        for (final ScenarioDuplication resource : resources)
        {
            // The availability rows are copied resource by resource. Each copy is given the
            // original and duplicate resource ids and the availability foreign key column, with no
            // value overrides.
            duplicationPersistence.duplicate(connection, resource.getOriginalId(), resource.getDuplicateId(),
                    availability.scenarioResource(), availability, PathOverride.NONE);
        }
        // The returned pairs come from the resource copy. The availability copies add no entries.
        return resources;
    }
}
