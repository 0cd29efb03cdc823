/*
 * Stores and reads the sprint keys recorded as excluded for scenario teams.
 */
package com.atlassian.rm.jpo.core.scenario.team.sprints;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface ScenarioTeamExcludedSprintsPersistence
{
    // Runs inside the scenario persistence callbacks, so failures are unchecked.
    void store(ConnectionAdapter connection, RangedItemKey team, Set<String> sprintItemKeys);

    /**
     * Returns the excluded sprint keys per scenario team row id; a team with no stored rows is
     * absent from the map, not mapped to an empty set.
     */
    Map<Long, Set<String>> getForScenarioTeams(ConnectionAdapter connection, Collection<Long> scenarioTeamIds);
}
