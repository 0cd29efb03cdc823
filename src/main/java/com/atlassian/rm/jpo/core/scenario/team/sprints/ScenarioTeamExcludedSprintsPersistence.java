package com.atlassian.rm.jpo.core.scenario.team.sprints;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Stores the sprints a scenario team leaves out of planning, as sprint item keys.
 */
public interface ScenarioTeamExcludedSprintsPersistence
{
    /**
     * Replaces the excluded sprints of the scenario team row with the given item key in the scenario
     * (the range of the key). Runs inside the scenario persistence callbacks, so failures are
     * unchecked (PersistenceRuntimeException).
     */
    void store(ConnectionAdapter connection, RangedItemKey team, Set<String> sprintItemKeys);

    /**
     * @param scenarioTeamIds ids of scenario team rows
     * @return the excluded sprints per row id; rows without excluded sprints are left out
     */
    Map<Long, Set<String>> getForScenarioTeams(ConnectionAdapter connection, Collection<Long> scenarioTeamIds);
}
