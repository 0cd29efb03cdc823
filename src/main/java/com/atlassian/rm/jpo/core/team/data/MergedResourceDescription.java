package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.jpo.env.resources.ResourceAvailability;

import java.util.List;

/**
 * The changeable values of a team membership. Join and leave dates are epoch millis.
 */
public interface MergedResourceDescription
{
    ValueField<Double> getWeeklyHours();

    ValueField<Long> getJoinDate();

    ValueField<Long> getLeaveDate();

    ValueField<List<ResourceAvailability>> getAvailabilities();
}
