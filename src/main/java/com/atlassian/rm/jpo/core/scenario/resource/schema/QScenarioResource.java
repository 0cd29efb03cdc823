/*
 * Maps the SCENARIO_RESOURCE table for QueryDSL, on top of the scenario entity columns that the
 * base provides. The extractor turns each value column and its changed flag into one
 * ScenarioField. The same table's id is the target of the availability foreign key.
 */
package com.atlassian.rm.jpo.core.scenario.resource.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

public class QScenarioResource extends QScenarioEntity<QScenarioResource>
{
    /**
     * Filtered on directly by cascade-by-team deletion. The duplicator rewrites it, along with the
     * person key, to the duplicated team's and person's keys.
     */
    private final StringPath personItemKey = createStringColumn("personItemKey", "PERSON_ITEM_KEY");
    private final StringPath teamItemKey = createStringColumn("teamItemKey", "TEAM_ITEM_KEY");
    private final NumberPath<Double> weeklyHours = createDoubleColumn("weeklyHours", "WEEKLY_HOURS");
    /**
     * The value and its flag are stored separately, so a changed field whose value is null can be
     * told apart from an unchanged field.
     */
    private final BooleanPath weeklyHoursChanged = createBooleanColumn("weeklyHoursChanged", "WEEKLY_HOURS_CHANGED");
    private final NumberPath<Long> joinDate = createLongColumn("joinDate", "JOIN_DATE");
    private final BooleanPath joinDateChanged = createBooleanColumn("joinDateChanged", "JOIN_DATE_CHANGED");
    private final NumberPath<Long> leaveDate = createLongColumn("leaveDate", "LEAVE_DATE");
    private final BooleanPath leaveDateChanged = createBooleanColumn("leaveDateChanged", "LEAVE_DATE_CHANGED");
    /**
     * This flag has no value column here, because the availability values live in their own table.
     * The extractor pairs this flag with the joined rows.
     */
    private final BooleanPath availabilityChanged = createBooleanColumn("availabilityChanged", "AVAILABILITY_CHANGED");

    public QScenarioResource(final String alias)
    {
        super(QScenarioResource.class, alias, "SCENARIO_RESOURCE");
    }

    public StringPath personItemKey()
    {
        return personItemKey;
    }

    public StringPath teamItemKey()
    {
        return teamItemKey;
    }

    public NumberPath<Double> weeklyHours()
    {
        return weeklyHours;
    }

    public BooleanPath weeklyHoursChanged()
    {
        return weeklyHoursChanged;
    }

    public NumberPath<Long> joinDate()
    {
        return joinDate;
    }

    public BooleanPath joinDateChanged()
    {
        return joinDateChanged;
    }

    public NumberPath<Long> leaveDate()
    {
        return leaveDate;
    }

    public BooleanPath leaveDateChanged()
    {
        return leaveDateChanged;
    }

    public BooleanPath availabilityChanged()
    {
        return availabilityChanged;
    }
}
