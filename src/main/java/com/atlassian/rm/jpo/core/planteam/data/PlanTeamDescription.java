package com.atlassian.rm.jpo.core.planteam.data;

import java.util.Optional;
import java.util.Set;

/**
 * The plan-specific settings of a team: how it schedules and, optionally, its velocity, weekly
 * hours, iteration length (in weeks), issue source, excluded sprints and capacity measurement.
 */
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
