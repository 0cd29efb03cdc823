package com.atlassian.rm.jpo.core.team.merging;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.ability.data.MergedAbility;
import com.atlassian.rm.jpo.core.team.data.DeepMergedPlanTeam;
import com.atlassian.rm.jpo.core.team.data.TeamsForItemKeysGetRequest;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

/**
 * The teams of a plan as a scenario sees them, with members, persons and their plan-relevant
 * abilities.
 */
public interface MergedTeamService
{
    /**
     * @param scenarioId without a scenario only the stored plan teams are returned
     * @param excludeDeleted whether teams and members the scenario deletes are left out
     */
    Collection<DeepMergedPlanTeam> getMergedPlanTeams(long planId, Optional<Long> scenarioId, boolean excludeDeleted)
        throws Exception;

    /**
     * @return the merged teams with the requested item keys (deleted ones included)
     */
    Collection<DeepMergedPlanTeam> getMergedPlanTeamsByItemKeys(TeamsForItemKeysGetRequest request) throws Exception;

    /**
     * @return the abilities for the given skill of every member of the plan's teams in the scenario
     */
    Set<MergedAbility> getMergedPlanRelevantAbilities(Scenario scenario, long skillId) throws Exception;
}
