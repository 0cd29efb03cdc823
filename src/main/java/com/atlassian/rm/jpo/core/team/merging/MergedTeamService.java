/*
 * Declares three reads of a plan's teams and abilities: the teams of a plan or one of its
 * scenarios (optionally leaving out deleted ones), the teams for a request's item keys, and the
 * abilities a scenario holds for one skill.
 */
package com.atlassian.rm.jpo.core.team.merging;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.ability.data.MergedAbility;
import com.atlassian.rm.jpo.core.team.data.DeepMergedPlanTeam;
import com.atlassian.rm.jpo.core.team.data.TeamsForItemKeysGetRequest;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

public interface MergedTeamService
{
    Collection<DeepMergedPlanTeam> getMergedPlanTeams(long planId, Optional<Long> scenarioId, boolean excludeDeleted)
        throws Exception;

    Collection<DeepMergedPlanTeam> getMergedPlanTeamsByItemKeys(TeamsForItemKeysGetRequest request) throws Exception;

    Set<MergedAbility> getMergedPlanRelevantAbilities(Scenario scenario, long skillId) throws Exception;
}
