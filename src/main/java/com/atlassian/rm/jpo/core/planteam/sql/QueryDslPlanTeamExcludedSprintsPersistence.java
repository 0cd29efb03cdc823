/*
 * Replaces the sprints excluded for one plan team. Every existing row for the team is deleted, and
 * then one row per given sprint id is inserted in a single batch. Any failure is wrapped in a
 * PersistenceException that names the plan team.
 */
package com.atlassian.rm.jpo.core.planteam.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.planteam.PlanTeamExcludedSprintsPersistence;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeamExcludedSprint;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeamExcludedSprintFactory;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.planteam.sql.QueryDslPlanTeamExcludedSprintsPersistence")
class QueryDslPlanTeamExcludedSprintsPersistence implements PlanTeamExcludedSprintsPersistence
{
    private final QPlanTeamExcludedSprintFactory excludedSprints;

    @Autowired
    QueryDslPlanTeamExcludedSprintsPersistence(final QPlanTeamExcludedSprintFactory excludedSprints)
    {
        this.excludedSprints = excludedSprints;
    }

    @Override
    public void setExcludedSprintsForPlanTeam(final ConnectionAdapter connection, final long planTeamId,
                                              final Set<Long> sprintIds) throws PersistenceException
    {
        try
        {
            final QPlanTeamExcludedSprint table = excludedSprints.table();
            // Deleting first makes this a full replace: sprints left out of the new set stop being
            // excluded.
            connection.query().delete(table).where(table.planTeam().eq(planTeamId)).execute();
            // An empty set leaves the team with no excluded sprints and avoids executing an insert
            // that has no batched rows.
            if (sprintIds.isEmpty())
            {
                return;
            }
            final SQLInsertClause insert = connection.query().insert(table);
            for (final Long sprintId : sprintIds)
            {
                // Each addBatch queues one row; for team 3 and sprints {7, 9}, the single execute
                // writes (3, 7) and (3, 9).
                insert.set(table.planTeam(), planTeamId).set(table.sprint(), sprintId).addBatch();
            }
            insert.execute();
        }
        catch (Exception e)
        {
            throw new PersistenceException(String.format("could not store the excluded sprints of plan team %d", planTeamId), e);
        }
    }
}
