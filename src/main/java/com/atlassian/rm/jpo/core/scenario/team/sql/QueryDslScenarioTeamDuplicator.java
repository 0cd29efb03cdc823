/*
 * Copies a scenario's teams into a target scenario, then copies each team's excluded sprints. Team
 * rows go through the shared duplication persistence unchanged. Each team's excluded-sprint rows
 * are then copied from the original team id to the duplicate id, with each sprint key swapped for
 * the key of that sprint's copy, looked up in the duplication state.
 */
package com.atlassian.rm.jpo.core.scenario.team.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioDuplicationState;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicator;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicatorConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.PathOverride;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplication;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplicationPersistence;
import com.atlassian.rm.jpo.core.scenario.team.schema.QScenarioTeamFactory;
import com.atlassian.rm.jpo.core.scenario.team.sprints.schema.QScenarioTeamExcludedSprint;
import com.atlassian.rm.jpo.core.scenario.team.sprints.schema.QScenarioTeamExcludedSprintFactory;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Path;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.team.sql.QueryDslScenarioTeamDuplicator")
@ScenarioItemDuplicatorConfiguration(duplicates = ScenarioEntityTargetType.Team, requires = { ScenarioEntityTargetType.Sprint })
class QueryDslScenarioTeamDuplicator implements ScenarioItemDuplicator
{
    private final QScenarioTeamFactory scenarioTeams;
    private final QScenarioTeamExcludedSprintFactory excludedSprints;
    private final ScenarioDuplicationPersistence duplicationPersistence;

    @Autowired
    QueryDslScenarioTeamDuplicator(final QScenarioTeamFactory scenarioTeams,
                                   final QScenarioTeamExcludedSprintFactory excludedSprints,
                                   final ScenarioDuplicationPersistence duplicationPersistence)
    {
        this.scenarioTeams = scenarioTeams;
        this.excludedSprints = excludedSprints;
        this.duplicationPersistence = duplicationPersistence;
    }

    @Override
    public List<ScenarioDuplication> duplicate(final ConnectionAdapter connection, final ScenarioDuplicationState state,
                                               final Scenario source, final Scenario target) throws Exception
    {
        // Prepares and runs the team copy with no column overrides; each returned
        // ScenarioDuplication pairs an original team row id with its new row id.
        final List<ScenarioDuplication> teams = duplicationPersistence.executePreparedDuplication(connection,
                duplicationPersistence.prepareForDuplication(connection, source.getScenarioId(), target.getScenarioId(),
                        scenarioTeams.table(), PathOverride.NONE));

        final QScenarioTeamExcludedSprint sprints = excludedSprints.table();
        for (final ScenarioDuplication team : teams)
        {
            // Excluded-sprint rows are selected through the scenarioTeam column, using the
            // original and duplicate ids from this team's pair.
            duplicationPersistence.duplicate(connection, team.getOriginalId(), team.getDuplicateId(), sprints.scenarioTeam(),
                    sprints, new PathOverride()
                    {
                        @Override
                        public <T> T override(final Path<T> path, final T value, final Tuple originalRow)
                        {
                            // A reference comparison is enough because sprints is the same handle
                            // passed to the copy; every other column keeps its value.
                            return path == sprints.sprint()
                                    ? state.getDuplicateItemKey(ScenarioEntityTargetType.Sprint, value)
                                    : value;
                        }
                    });
        }
        // Returns only the team pairs; the sprint rows copied above are not reported.
        return teams;
    }
}
