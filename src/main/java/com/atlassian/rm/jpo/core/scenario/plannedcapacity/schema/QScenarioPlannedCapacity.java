/*
 * A QueryDSL table model for SCENARIO_PLANNED_CAPACITY, built on the shared scenario-entity
 * columns of QScenarioEntity. Each of the five planned-capacity fields is stored as a value column
 * plus a boolean *_CHANGED column, matching the value and changed flag of a ScenarioField. The
 * persistence class writes both columns of each pair and rebuilds each field from both when
 * reading, so adding a field means adding a pair here and handling it on both paths.
 */
package com.atlassian.rm.jpo.core.scenario.plannedcapacity.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

public class QScenarioPlannedCapacity extends QScenarioEntity<QScenarioPlannedCapacity>
{
    /**
     * In each call the first argument is the property name and the second is the SQL column name.
     * A null value with its flag set reads back as a changed field with no value, because extract
     * wraps nulls with Optional.ofNullable.
     */
    private final StringPath teamKey = createStringColumn("teamKey", "TEAM_KEY");
    private final BooleanPath teamKeyChanged = createBooleanColumn("teamKeyChanged", "TEAM_KEY_CHANGED");
    private final StringPath iterationId = createStringColumn("iterationId", "ITERATION_ID");
    private final BooleanPath iterationIdChanged = createBooleanColumn("iterationIdChanged", "ITERATION_ID_CHANGED");
    private final StringPath schedulingMode = createStringColumn("schedulingMode", "SCHEDULING_MODE");
    private final BooleanPath schedulingModeChanged = createBooleanColumn("schedulingModeChanged", "SCHEDULING_MODE_CHANGED");
    private final StringPath planningUnit = createStringColumn("planningUnit", "PLANNING_UNIT");
    private final BooleanPath planningUnitChanged = createBooleanColumn("planningUnitChanged", "PLANNING_UNIT_CHANGED");
    /**
     * Capacity is the only numeric column and is read back as Double; negative values are rejected
     * earlier, and only for changed fields, by the description's constructor.
     */
    private final NumberPath<Double> capacity = createDoubleColumn("capacity", "CAPACITY");
    private final BooleanPath capacityChanged = createBooleanColumn("capacityChanged", "CAPACITY_CHANGED");

    public QScenarioPlannedCapacity(final String alias)
    {
        // The last argument is the SQL table name, while the alias names this instance in a query,
        // so the same table can appear more than once under different aliases.
        super(QScenarioPlannedCapacity.class, alias, "SCENARIO_PLANNED_CAPACITY");
    }

    public StringPath getTeamKey()
    {
        return teamKey;
    }

    public BooleanPath isTeamKeyChanged()
    {
        return teamKeyChanged;
    }

    public StringPath getIterationId()
    {
        return iterationId;
    }

    public BooleanPath isIterationIdChanged()
    {
        return iterationIdChanged;
    }

    public StringPath getSchedulingMode()
    {
        return schedulingMode;
    }

    public BooleanPath isSchedulingModeChanged()
    {
        return schedulingModeChanged;
    }

    public StringPath getPlanningUnit()
    {
        return planningUnit;
    }

    public BooleanPath isPlanningUnitChanged()
    {
        return planningUnitChanged;
    }

    public NumberPath<Double> getCapacity()
    {
        return capacity;
    }

    public BooleanPath isCapacityChanged()
    {
        return capacityChanged;
    }
}
