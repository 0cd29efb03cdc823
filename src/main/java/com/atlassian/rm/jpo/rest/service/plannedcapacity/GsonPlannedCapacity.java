/*
 * Serializes a merged planned capacity. It writes the item key as id, the scenario change kind,
 * and the team, iteration, scheduling mode, planning unit and capacity values, first as current
 * values and then as originals. TO_GSON_FULL is the only way to build an instance outside Gson. It
 * uses the private constructor, which fills the nested values class once for each description.
 */
package com.atlassian.rm.jpo.rest.service.plannedcapacity;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.gson.entities.GsonValueField;
import com.atlassian.rm.jpo.core.plannedcapacity.data.MergedPlannedCapacity;
import com.atlassian.rm.jpo.core.plannedcapacity.data.MergedPlannedCapacityDescription;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

public class GsonPlannedCapacity implements GsonEntity
{
    /**
     * Points at the private copying constructor so callers can map collections of merged planned
     * capacities.
     */
    public static final Function<MergedPlannedCapacity, GsonPlannedCapacity> TO_GSON_FULL = GsonPlannedCapacity::new;

    @Expose
    private String id;

    @Expose
    @Nullable
    private String scenarioType;

    @Expose
    private GsonPlannedCapacityValues values;

    @Expose
    private GsonPlannedCapacityValues originals;

    /**
     * For Gson.
     */
    @Deprecated
    private GsonPlannedCapacity()
    {
    }

    private GsonPlannedCapacity(final MergedPlannedCapacity plannedCapacity)
    {
        this.id = plannedCapacity.getItemKey();
        // A capacity with no scenario type writes scenarioType as null. Otherwise the field holds
        // the enum constant's name.
        this.scenarioType = plannedCapacity.getScenarioType().map(Enum::name).orElse(null);
        this.values = new GsonPlannedCapacityValues(plannedCapacity.getValues());
        this.originals = new GsonPlannedCapacityValues(plannedCapacity.getOriginals());
    }

    /**
     * Returns the item key, which is the value written as id.
     */
    public String getId()
    {
        return id;
    }

    /**
     * Wraps all five capacity properties as value fields. Capacity is a Double and the others are
     * strings.
     */
    static class GsonPlannedCapacityValues implements GsonEntity
    {
        @Expose
        private GsonValueField<String> teamKey;

        @Expose
        private GsonValueField<String> iterationId;

        @Expose
        private GsonValueField<String> schedulingMode;

        @Expose
        private GsonValueField<String> planningUnit;

        @Expose
        private GsonValueField<Double> capacity;

        @Deprecated
        private GsonPlannedCapacityValues()
        {
        }

        /**
         * Copies each property of the description in turn. The outer class calls this once for
         * current values and once for originals.
         */
        GsonPlannedCapacityValues(final MergedPlannedCapacityDescription description)
        {
            this.teamKey = GsonValueField.fromCoreEntity(description.getTeamKey());
            this.iterationId = GsonValueField.fromCoreEntity(description.getIterationId());
            this.schedulingMode = GsonValueField.fromCoreEntity(description.getSchedulingMode());
            this.planningUnit = GsonValueField.fromCoreEntity(description.getPlanningUnit());
            this.capacity = GsonValueField.fromCoreEntity(description.getCapacity());
        }
    }
}
