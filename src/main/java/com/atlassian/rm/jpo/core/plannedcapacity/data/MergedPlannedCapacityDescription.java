package com.atlassian.rm.jpo.core.plannedcapacity.data;

import com.atlassian.rm.common.basics.ValueField;

/**
 * The values of a planned capacity as a scenario shows them. The team is an item key; scheduling
 * mode and planning unit are constant names.
 */
public interface MergedPlannedCapacityDescription
{
    ValueField<String> getTeamKey();

    ValueField<String> getIterationId();

    ValueField<String> getSchedulingMode();

    ValueField<String> getPlanningUnit();

    ValueField<Double> getCapacity();
}
