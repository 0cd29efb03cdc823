/*
 * Exposes a team's settings within a plan. Optional settings are Optional values, and excluded
 * sprints is a set that may be empty.
 */
package com.atlassian.rm.jpo.core.planteam.data;

import java.util.Optional;
import java.util.Set;

public interface PlanTeamDescription
{
    long getTeamId();

    SchedulingMode getSchedulingMode();

    Optional<Double> getVelocity();

    Optional<Double> getWeeklyHours();

    Optional<Long> getIterationLength();

    Set<Long> getExcludedSprints();

    Optional<Long> getIssueSource();

    Optional<CapacityMeasurement> getCapacityMeasurement();
}
