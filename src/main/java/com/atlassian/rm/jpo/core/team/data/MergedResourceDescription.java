/*
 * Fields of a resource held as value fields, so one instance can carry either merged values or
 * originals: weekly hours, join and leave values, and availabilities.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.jpo.env.resources.ResourceAvailability;

import java.util.List;

public interface MergedResourceDescription
{
    ValueField<Double> getWeeklyHours();

    ValueField<Long> getJoinDate();

    ValueField<Long> getLeaveDate();

    ValueField<List<ResourceAvailability>> getAvailabilities();
}
