package com.atlassian.rm.jpo.core.team;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.team.data.MergedPlanTeam;

import java.util.Collection;

/**
 * Reads teams in the light of a scenario.
 */
public interface TeamService
{
    /**
     * @return the teams the scenario adds or changes, merged with their global and plan data (no
     * resources); empty when the scenario changes no team
     */
    Collection<MergedPlanTeam> getMergedScenarioPlanTeams(Scenario scenario) throws Exception;
}
