/*
 * Maps the PLAN_TEAM table for QueryDSL, with one row per team in a plan holding its scheduling,
 * capacity and issue source settings.
 */
package com.atlassian.rm.jpo.core.planteam.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.NumberPath;

public class QPlanTeam extends QEntity<QPlanTeam>
{
    /**
     * The only foreign key in this table, pointing to QPlan. The team and issue source columns are
     * plain longs.
     */
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    private final NumberPath<Long> team = createLongColumn("team", "TEAM_ID");
    /**
     * Holds SchedulingMode's numeric id, 0 for Scrum and 1 for Kanban, which SchedulingMode.parse
     * turns back into the enum.
     */
    private final NumberPath<Long> schedulingMode = createLongColumn("schedulingMode", "SCHEDULING_MODE");
    /**
     * A plain long rather than a foreign key, matching the Optional<Long> returned by
     * getIssueSource.
     */
    private final NumberPath<Long> issueSource = createLongColumn("issueSource", "ISSUE_SOURCE_ID");
    /**
     * Velocity and weekly hours are double columns, while iteration length and capacity
     * measurement below are stored as longs.
     */
    private final NumberPath<Double> velocity = createDoubleColumn("velocity", "VELOCITY");
    private final NumberPath<Double> weeklyHours = createDoubleColumn("weeklyHours", "WEEKLY_HOURS");
    private final NumberPath<Long> iterationLength = createLongColumn("iterationLength", "ITERATION_LENGTH");
    private final NumberPath<Long> capacityMeasurement = createLongColumn("capacityMeasurement", "CAPACITY_MEASUREMENT");

    public QPlanTeam(final String alias)
    {
        super(QPlanTeam.class, alias, "PLAN_TEAM");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> team()
    {
        return team;
    }

    public NumberPath<Long> schedulingMode()
    {
        return schedulingMode;
    }

    public NumberPath<Long> issueSource()
    {
        return issueSource;
    }

    public NumberPath<Double> velocity()
    {
        return velocity;
    }

    public NumberPath<Double> weeklyHours()
    {
        return weeklyHours;
    }

    public NumberPath<Long> iterationLength()
    {
        return iterationLength;
    }

    public NumberPath<Long> capacityMeasurement()
    {
        return capacityMeasurement;
    }
}
