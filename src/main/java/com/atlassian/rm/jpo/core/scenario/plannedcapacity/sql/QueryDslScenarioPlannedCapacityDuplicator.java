/*
 * Copies every planned-capacity row of a source scenario into a target scenario when a scenario is
 * duplicated. The annotation marks the copied type as PlannedCapacity and lists Team as required,
 * which the team-key rewrite depends on: each copied row's team key is replaced by the key
 * recorded for that team in the shared ScenarioDuplicationState. The work has two steps on one
 * connection. prepareForDuplication builds the copy with a per-column override, and
 * executePreparedDuplication runs it and returns the duplications.
 */
package com.atlassian.rm.jpo.core.scenario.plannedcapacity.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioDuplicationState;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicator;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicatorConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.PathOverride;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplication;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplicationPersistence;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.schema.QScenarioPlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.schema.QScenarioPlannedCapacityFactory;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Path;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.plannedcapacity.sql.QueryDslScenarioPlannedCapacityDuplicator")
@ScenarioItemDuplicatorConfiguration(duplicates = ScenarioEntityTargetType.PlannedCapacity,
        requires = { ScenarioEntityTargetType.Team })
class QueryDslScenarioPlannedCapacityDuplicator implements ScenarioItemDuplicator
{
    private final QScenarioPlannedCapacityFactory plannedCapacities;
    private final ScenarioDuplicationPersistence duplicationPersistence;

    @Autowired
    QueryDslScenarioPlannedCapacityDuplicator(final QScenarioPlannedCapacityFactory plannedCapacities,
                                              final ScenarioDuplicationPersistence duplicationPersistence)
    {
        this.plannedCapacities = plannedCapacities;
        this.duplicationPersistence = duplicationPersistence;
    }

    @Override
    public List<ScenarioDuplication> duplicate(final ConnectionAdapter connection, final ScenarioDuplicationState state,
                                               final Scenario source, final Scenario target) throws Exception
    {
        // A single table instance serves both the prepare step and the override, because the
        // override compares paths by reference with this instance's getTeamKey(); a path taken
        // from another table() call would never match, and team keys would be copied unmapped.
        final QScenarioPlannedCapacity table = plannedCapacities.table();
        return duplicationPersistence.executePreparedDuplication(connection,
                duplicationPersistence.prepareForDuplication(connection, source.getScenarioId(), target.getScenarioId(),
                        table, new PathOverride()
                        {
                            @Override
                            public <T> T override(final Path<T> path, final T value, final Tuple originalRow)
                            {
                                // Only the team key column is remapped, and the iteration, mode,
                                // unit and capacity values are copied as they are. For example, a
                                // row whose team key is 12 gets the key the state returns for Team
                                // 12 instead.
                                return path == table.getTeamKey()
                                        ? state.getDuplicateItemKey(ScenarioEntityTargetType.Team, value)
                                        : value;
                            }
                        }));
    }
}
