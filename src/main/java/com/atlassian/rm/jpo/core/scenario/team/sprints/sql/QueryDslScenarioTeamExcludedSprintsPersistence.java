/*
 * Writes and reads scenario teams' excluded sprint keys with QueryDSL over a connection the caller
 * supplies. store finds the team's row id from its scenario and item key, then replaces all of
 * that team's rows with the given set. As a result the stored set always equals the last set
 * passed in. getForScenarioTeams loads the rows for many team ids in one IN query and groups them
 * by team id.
 */
package com.atlassian.rm.jpo.core.scenario.team.sprints.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceRuntimeException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.team.schema.QScenarioTeam;
import com.atlassian.rm.jpo.core.scenario.team.schema.QScenarioTeamFactory;
import com.atlassian.rm.jpo.core.scenario.team.sprints.ScenarioTeamExcludedSprintsPersistence;
import com.atlassian.rm.jpo.core.scenario.team.sprints.schema.QScenarioTeamExcludedSprint;
import com.atlassian.rm.jpo.core.scenario.team.sprints.schema.QScenarioTeamExcludedSprintFactory;
import com.querydsl.core.Tuple;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.team.sprints.sql.QueryDslScenarioTeamExcludedSprintsPersistence")
class QueryDslScenarioTeamExcludedSprintsPersistence implements ScenarioTeamExcludedSprintsPersistence
{
    private final QScenarioTeamFactory scenarioTeams;

    private final QScenarioTeamExcludedSprintFactory excludedSprints;

    @Autowired
    QueryDslScenarioTeamExcludedSprintsPersistence(final QScenarioTeamFactory scenarioTeams,
                                                   final QScenarioTeamExcludedSprintFactory excludedSprints)
    {
        this.scenarioTeams = scenarioTeams;
        this.excludedSprints = excludedSprints;
    }

    @Override
    public void store(final ConnectionAdapter connection, final RangedItemKey team, final Set<String> sprintItemKeys)
    {
        try
        {
            final QScenarioTeam teamTable = scenarioTeams.table();
            // The team is found by scenario id, which is the key's range, and by item key;
            // fetchOne returns null when no row matches.
            final Long teamRowId = connection.query()
                    .select(teamTable.id())
                    .from(teamTable)
                    .where(teamTable.scenario().eq(team.getRange()).and(teamTable.itemKey().eq(team.getItemKey())))
                    .fetchOne();
            // Without this check, the delete and insert would run against a null team id.
            if (teamRowId == null)
            {
                throw new PersistenceRuntimeException(String.format("no scenario team %s in scenario %d",
                        team.getItemKey(), team.getRange()));
            }

            final QScenarioTeamExcludedSprint table = excludedSprints.table();
            // All existing rows go first, so an empty set clears the team's exclusions, and {A, B}
            // replacing {B, C} leaves exactly A and B.
            connection.query().delete(table).where(table.scenarioTeam().eq(teamRowId)).execute();
            if (sprintItemKeys.isEmpty())
            {
                return;
            }
            final SQLInsertClause insert = connection.query().insert(table);
            for (final String sprintItemKey : sprintItemKeys)
            {
                // Each key adds one batched row, and the rows are sent together on execute.
                insert.set(table.scenarioTeam(), teamRowId).set(table.sprint(), sprintItemKey).addBatch();
            }
            insert.execute();
        }
        catch (PersistenceRuntimeException e)
        {
            // The missing-team error is rethrown as is, so the catch below does not wrap it a
            // second time.
            throw e;
        }
        catch (RuntimeException e)
        {
            // Any other runtime failure from the queries is wrapped with the team's item key and
            // stays unchecked.
            throw new PersistenceRuntimeException(String.format("could not store the excluded sprints of scenario team %s",
                    team.getItemKey()), e);
        }
    }

    @Override
    public Map<Long, Set<String>> getForScenarioTeams(final ConnectionAdapter connection,
                                                      final Collection<Long> scenarioTeamIds)
    {
        final Map<Long, Set<String>> result = new HashMap<>();
        // An empty id list returns at once, which also keeps an empty IN clause out of the SQL.
        if (scenarioTeamIds.isEmpty())
        {
            return result;
        }
        final QScenarioTeamExcludedSprint table = excludedSprints.table();
        for (final Tuple tuple : connection.query()
                .select(table.scenarioTeam(), table.sprint())
                .from(table)
                .where(table.scenarioTeam().in(scenarioTeamIds))
                .fetch())
        {
            // Rows are grouped by team id; for example, rows (7, A), (7, B) and (9, A) give {7:
            // {A, B}, 9: {A}}.
            result.computeIfAbsent(tuple.get(table.scenarioTeam()), id -> new HashSet<>()).add(tuple.get(table.sprint()));
        }
        return result;
    }
}
