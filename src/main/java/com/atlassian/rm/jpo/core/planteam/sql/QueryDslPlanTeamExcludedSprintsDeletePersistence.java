/*
 * Deletes plan team excluded sprint rows through the shared cascading delete base. When the key
 * being deleted belongs to a plan team, it first deletes that team's planned capacities. To do so
 * it reads the plan team's plan and team ids, deletes the planned capacity rows that match both,
 * and only then passes the same key on to the base delete for the excluded sprint table.
 */
package com.atlassian.rm.jpo.core.planteam.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plannedcapacity.schema.QPlannedCapacity;
import com.atlassian.rm.jpo.core.plannedcapacity.schema.QPlannedCapacityFactory;
import com.atlassian.rm.jpo.core.planteam.PlanTeamExcludedSprintsDeletePersistence;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeam;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeamExcludedSprintFactory;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeamFactory;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeamExcludedSprint;
import com.querydsl.core.Tuple;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

// The plan team's planned capacities (stored by plan and team) go with it too: this is the only
// dependent the plan team's delete reaches.
@Component("com.atlassian.rm.jpo.core.planteam.sql.QueryDslPlanTeamExcludedSprintsDeletePersistence")
class QueryDslPlanTeamExcludedSprintsDeletePersistence extends BaseCascadingDeletePersistence<QPlanTeamExcludedSprint>
        implements PlanTeamExcludedSprintsDeletePersistence
{
    private final QPlanTeamFactory planTeams;
    private final QPlannedCapacityFactory plannedCapacities;

    @Autowired
    QueryDslPlanTeamExcludedSprintsDeletePersistence(final DatabaseProvider databaseProvider,
                                                     final QPlanTeamExcludedSprintFactory excludedSprints,
                                                     final QPlanTeamFactory planTeams,
                                                     final QPlannedCapacityFactory plannedCapacities)
    {
        super(databaseProvider, excludedSprints, Collections.emptyList());
        this.planTeams = planTeams;
        this.plannedCapacities = plannedCapacities;
    }

    @Override
    public long deleteOnForeignKey(final long fkId, final Class<? extends QEntity> fkEntity,
                                   final ConnectionAdapter connection) throws Exception
    {
        // Keys of any other entity skip the capacity step and go straight to the base delete.
        if (QPlanTeam.class.equals(fkEntity))
        {
            final QPlanTeam planTeam = planTeams.table();
            // Planned capacities are keyed by plan and team, not by plan team id, so this row must
            // be read before anything is deleted; fetchFirst yields null when no plan team has the
            // id.
            final Tuple row = connection.query().select(planTeam.plan(), planTeam.team()).from(planTeam)
                    .where(planTeam.id().eq(fkId)).fetchFirst();
            // Without a plan team row there is no plan and team to match, so no capacity is
            // deleted.
            if (row != null)
            {
                final QPlannedCapacity capacity = plannedCapacities.table();
                connection.query().delete(capacity).where(capacity.plan().eq(row.get(planTeam.plan())),
                        capacity.team().eq(row.get(planTeam.team()))).execute();
            }
        }
        // The returned count is the base class's count; capacity rows deleted above are not added
        // to it.
        return super.deleteOnForeignKey(fkId, fkEntity, connection);
    }
}
