/*
 * Querydsl mapping of the SCENARIO_TEAM table, built on the shared scenario entity columns. Most
 * team fields have a value column and a boolean _CHANGED column, which mirror ScenarioField's
 * value and changed flag. This lets a field that was never changed be told apart from one cleared
 * to null. Excluded sprints have only a changed column in this table, and addToPlan has a value
 * column with no changed column.
 */
package com.atlassian.rm.jpo.core.scenario.team.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

public class QScenarioTeam extends QScenarioEntity<QScenarioTeam>
{
    /**
     * The first argument is the property name and the second the database column; they can differ,
     * as with issueSource, which maps to ISSUE_SOURCE_ID.
     */
    private final StringPath title = createStringColumn("title", "TITLE");
    private final BooleanPath titleChanged = createBooleanColumn("titleChanged", "TITLE_CHANGED");
    private final StringPath avatar = createStringColumn("avatar", "AVATAR");
    private final BooleanPath avatarChanged = createBooleanColumn("avatarChanged", "AVATAR_CHANGED");
    private final StringPath schedulingMode = createStringColumn("schedulingMode", "SCHEDULING_MODE");
    private final BooleanPath schedulingModeChanged = createBooleanColumn("schedulingModeChanged", "SCHEDULING_MODE_CHANGED");
    /**
     * Column types follow the ScenarioField types: Double for velocity and weekly hours, Long for
     * iteration length and issue source.
     */
    private final NumberPath<Double> velocity = createDoubleColumn("velocity", "VELOCITY");
    private final BooleanPath velocityChanged = createBooleanColumn("velocityChanged", "VELOCITY_CHANGED");
    private final NumberPath<Double> weeklyHours = createDoubleColumn("weeklyHours", "WEEKLY_HOURS");
    private final BooleanPath weeklyHoursChanged = createBooleanColumn("weeklyHoursChanged", "WEEKLY_HOURS_CHANGED");
    private final NumberPath<Long> iterationLength = createLongColumn("iterationLength", "ITERATION_LENGTH");
    private final BooleanPath iterationLengthChanged = createBooleanColumn("iterationLengthChanged", "ITERATION_LENGTH_CHANGED");
    private final NumberPath<Long> issueSource = createLongColumn("issueSource", "ISSUE_SOURCE_ID");
    private final BooleanPath issueSourceChanged = createBooleanColumn("issueSourceChanged", "ISSUE_SOURCE_ID_CHANGED");
    private final StringPath capacityMeasurement = createStringColumn("capacityMeasurement", "CAPACITY_MEASUREMENT");
    private final BooleanPath capacityMeasurementChanged = createBooleanColumn("capacityMeasurementChanged", "CAPACITY_MEASUREMENT_CHANGED");
    /**
     * Only the changed flag for excluded sprints is mapped here; no sprint values are stored in
     * this table.
     */
    private final BooleanPath excludedSprintsChanged = createBooleanColumn("excludedSprintsChanged", "EXCLUDED_SPRINTS_CHANGED");
    /**
     * A plain flag with no changed column, matching the Optional<Boolean> in the description.
     */
    private final BooleanPath addToPlan = createBooleanColumn("addToPlan", "ADD_TO_PLAN");

    /**
     * The alias is how the table is named within a query, so two instances with different aliases
     * can join the table to itself.
     */
    public QScenarioTeam(final String alias)
    {
        super(QScenarioTeam.class, alias, "SCENARIO_TEAM");
    }

    /**
     * Each path is created once per instance, so every call to an accessor returns the same
     * object.
     */
    public StringPath title()
    {
        return title;
    }

    public BooleanPath titleChanged()
    {
        return titleChanged;
    }

    public StringPath avatar()
    {
        return avatar;
    }

    public BooleanPath avatarChanged()
    {
        return avatarChanged;
    }

    public StringPath schedulingMode()
    {
        return schedulingMode;
    }

    public BooleanPath schedulingModeChanged()
    {
        return schedulingModeChanged;
    }

    public NumberPath<Double> velocity()
    {
        return velocity;
    }

    public BooleanPath velocityChanged()
    {
        return velocityChanged;
    }

    public NumberPath<Double> weeklyHours()
    {
        return weeklyHours;
    }

    public BooleanPath weeklyHoursChanged()
    {
        return weeklyHoursChanged;
    }

    public NumberPath<Long> iterationLength()
    {
        return iterationLength;
    }

    public BooleanPath iterationLengthChanged()
    {
        return iterationLengthChanged;
    }

    public NumberPath<Long> issueSource()
    {
        return issueSource;
    }

    public BooleanPath issueSourceChanged()
    {
        return issueSourceChanged;
    }

    public StringPath capacityMeasurement()
    {
        return capacityMeasurement;
    }

    public BooleanPath capacityMeasurementChanged()
    {
        return capacityMeasurementChanged;
    }

    public BooleanPath excludedSprintsChanged()
    {
        return excludedSprintsChanged;
    }

    public BooleanPath addToPlan()
    {
        return addToPlan;
    }
}
