/*
 * Collects scenario change entries for teams by pairing the merged plan teams from the team
 * service with the change metadata kept by the scenario team persistence. The bulk collect hands
 * both lists to the entry factory to match up. The single-item collect reads metadata for the key
 * first and only then scans the merged teams for that key. The same persistence is also handed to
 * the counting base class, so the collector and its base read metadata from one place.
 */
package com.atlassian.rm.jpo.core.scenario.team;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.BaseCountingScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntry;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntryFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeam;
import com.atlassian.rm.jpo.core.team.TeamService;
import com.atlassian.rm.jpo.core.team.data.MergedPlanTeam;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.team.ScenarioTeamChangeCollector")
public class ScenarioTeamChangeCollector extends BaseCountingScenarioChangeCollector<ScenarioTeam, MergedPlanTeam>
{
    private final ScenarioTeamPersistence scenarioTeamPersistence;
    private final TeamService teamService;

    @Autowired
    public ScenarioTeamChangeCollector(final ScenarioTeamPersistence scenarioTeamPersistence, final TeamService teamService)
    {
        // The base class receives the same persistence that this class keeps for its own metadata
        // lookups.
        super(scenarioTeamPersistence);
        this.scenarioTeamPersistence = scenarioTeamPersistence;
        this.teamService = teamService;
    }

    @Override
    public Collection<ScenarioChangeEntry<MergedPlanTeam>> collect(final Scenario scenario) throws Exception
    {
        // Loads every merged team of the scenario and every metadata row for its id in one pass
        // each; pairing teams with their metadata is left to the factory.
        return ScenarioChangeEntryFactory.create(teamService.getMergedScenarioPlanTeams(scenario),
                scenarioTeamPersistence.getMetaData(scenario.getScenarioId()));
    }

    @Override
    public Optional<ScenarioChangeEntry<MergedPlanTeam>> collect(final Scenario scenario, final String itemKey)
            throws Exception
    {
        final Optional<MetaAwareScenarioEntity> metaData =
                scenarioTeamPersistence.getMetaData(scenario.getScenarioId(), itemKey);
        // A team with no metadata row for this key yields no entry, even when the team itself
        // exists in the merged list.
        if (!metaData.isPresent())
        {
            return Optional.empty();
        }
        // All merged teams are loaded and the first whose item key equals the given key exactly is
        // used; if none matches, the result is empty even though metadata was found.
        return teamService.getMergedScenarioPlanTeams(scenario).stream()
                .filter(team -> team.getItemKey().equals(itemKey))
                .findFirst()
                .map(team -> ScenarioChangeEntryFactory.create(team, metaData.get()));
    }

    @Override
    public List<MetaAwareScenarioEntity> collectMetaData(final Scenario scenario) throws Exception
    {
        // Returns the metadata rows alone, without loading any teams.
        return scenarioTeamPersistence.getMetaData(scenario.getScenarioId());
    }
}
