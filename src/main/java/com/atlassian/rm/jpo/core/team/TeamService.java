/*
 * Looks up a scenario's plan teams as MergedPlanTeams; the method may throw any Exception.
 */
package com.atlassian.rm.jpo.core.team;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.team.data.MergedPlanTeam;

import java.util.Collection;

public interface TeamService
{
    Collection<MergedPlanTeam> getMergedScenarioPlanTeams(Scenario scenario) throws Exception;
}
