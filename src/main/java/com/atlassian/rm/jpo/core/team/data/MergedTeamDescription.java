package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.jpo.core.planteam.data.CapacityMeasurement;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;

import java.util.Set;

/**
 * The values of a team in a plan: its global title and avatar and its plan settings. Iteration
 * length is in weeks; excluded sprints are sprint item keys.
 */
public interface MergedTeamDescription
{
    ValueField<String> getTitle();

    ValueField<String> getAvatarUrl();

    ValueField<SchedulingMode> getSchedulingMode();

    ValueField<Double> getVelocity();

    ValueField<Double> getWeeklyHours();

    ValueField<Long> getIterationLength();

    ValueField<Long> getIssueSource();

    ValueField<Set<String>> getExcludedSprints();

    ValueField<CapacityMeasurement> getCapacityMeasurement();
}
