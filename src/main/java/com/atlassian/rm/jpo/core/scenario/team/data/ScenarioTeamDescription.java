package com.atlassian.rm.jpo.core.scenario.team.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

import java.util.Optional;
import java.util.Set;

/**
 * The values of a team that a scenario can change. Scheduling mode and capacity measurement are the
 * constant names of their enums, iteration length is in weeks, excluded sprints are sprint item
 * keys. addToPlan marks a global team the scenario adds to the plan; empty leaves it as stored.
 */
public interface ScenarioTeamDescription
{
    ScenarioField<String> getTitle();

    ScenarioField<String> getAvatar();

    ScenarioField<String> getSchedulingMode();

    ScenarioField<Double> getVelocity();

    ScenarioField<Double> getWeeklyHours();

    ScenarioField<Long> getIterationLength();

    ScenarioField<Long> getIssueSource();

    ScenarioField<String> getCapacityMeasurement();

    ScenarioField<Set<String>> getExcludedSprints();

    Optional<Boolean> isAddToPlan();
}
