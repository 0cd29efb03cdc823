/*
 * QueryDSL mapping of the PLANNED_CAPACITY table, giving typed paths for each column of a planned
 * capacity row.
 */
package com.atlassian.rm.jpo.core.plannedcapacity.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

public class QPlannedCapacity extends QEntity<QPlannedCapacity>
{
    /**
     * PLAN_ID is a foreign key to the plan table, while TEAM_ID is a plain long column with no
     * foreign key declared here.
     */
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    private final NumberPath<Long> team = createLongColumn("team", "TEAM_ID");
    private final StringPath iterationId = createStringColumn("iterationId", "ITERATION_ID");
    private final StringPath schedulingMode = createStringColumn("schedulingMode", "SCHEDULING_MODE");
    private final StringPath planningUnit = createStringColumn("planningUnit", "PLANNING_UNIT");
    /**
     * A double column, matching the primitive double held by PlannedCapacity.
     */
    private final NumberPath<Double> capacity = createDoubleColumn("capacity", "CAPACITY");

    public QPlannedCapacity(final String alias)
    {
        super(QPlannedCapacity.class, alias, "PLANNED_CAPACITY");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> team()
    {
        return team;
    }

    public StringPath iterationId()
    {
        return iterationId;
    }

    public StringPath schedulingMode()
    {
        return schedulingMode;
    }

    public StringPath planningUnit()
    {
        return planningUnit;
    }

    public NumberPath<Double> capacity()
    {
        return capacity;
    }
}
