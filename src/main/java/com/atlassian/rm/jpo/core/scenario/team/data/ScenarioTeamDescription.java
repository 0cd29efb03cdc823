/*
 * Read view of team fields shared by add and update requests. Each ScenarioField pairs a changed
 * flag with an optional value, which lets an unchanged field be told apart from one cleared to
 * empty. The add-to-plan flag is only an optional.
 */
package com.atlassian.rm.jpo.core.scenario.team.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

import java.util.Optional;
import java.util.Set;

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
