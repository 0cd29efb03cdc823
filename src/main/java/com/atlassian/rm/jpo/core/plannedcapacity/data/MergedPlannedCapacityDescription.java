/*
 * Read-only view of the five planned capacity fields, each wrapped in a ValueField.
 */
package com.atlassian.rm.jpo.core.plannedcapacity.data;

import com.atlassian.rm.common.basics.ValueField;

public interface MergedPlannedCapacityDescription
{
    ValueField<String> getTeamKey();

    ValueField<String> getIterationId();

    ValueField<String> getSchedulingMode();

    ValueField<String> getPlanningUnit();

    ValueField<Double> getCapacity();
}
