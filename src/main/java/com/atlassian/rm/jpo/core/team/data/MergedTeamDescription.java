/*
 * Fields of a team held as value fields; MergedTeamFactory fills one instance with the values a
 * scenario sees and a second with the stored originals.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.jpo.core.planteam.data.CapacityMeasurement;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;

import java.util.Set;

public interface MergedTeamDescription
{
    ValueField<String> getTitle();

    ValueField<String> getAvatarUrl();

    ValueField<SchedulingMode> getSchedulingMode();

    ValueField<Double> getVelocity();

    ValueField<Double> getWeeklyHours();

    ValueField<Long> getIterationLength();

    ValueField<Long> getIssueSource();

    /**
     * Sprint keys as text, converted by MergedTeamFactory from numeric stored sprint ids.
     */
    ValueField<Set<String>> getExcludedSprints();

    ValueField<CapacityMeasurement> getCapacityMeasurement();
}
