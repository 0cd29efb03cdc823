/*
 * QueryDSL table model for SCENARIO_SPRINT that adds typed paths for the title, start date and end
 * date columns, each with its own flag column, on top of the common scenario entity columns such
 * as item key and scenario type. Reads in extract and writes in setColumnValues pair each value
 * path with its flag path.
 */
package com.atlassian.rm.jpo.core.scenario.sprint.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per board sprint a scenario changes. Dates are epoch millis; each value column has a
 * changed flag.
 */
public class QScenarioSprint extends QScenarioEntity<QScenarioSprint>
{
    /**
     * The first argument is the property name and the second is the database column name.
     */
    private final StringPath title = createStringColumn("title", "TITLE");
    private final BooleanPath titleChanged = createBooleanColumn("titleChanged", "TITLE_CHANGED");
    private final NumberPath<Long> startDate = createLongColumn("startDate", "START_DATE");
    private final BooleanPath startDateChanged = createBooleanColumn("startDateChanged", "START_DATE_CHANGED");
    private final NumberPath<Long> endDate = createLongColumn("endDate", "END_DATE");
    private final BooleanPath endDateChanged = createBooleanColumn("endDateChanged", "END_DATE_CHANGED");

    public QScenarioSprint(final String alias)
    {
        // The alias lets one query hold several instances of the table; the factory's default
        // alias is scenarioSprint.
        super(QScenarioSprint.class, alias, "SCENARIO_SPRINT");
    }

    public StringPath title()
    {
        return title;
    }

    public BooleanPath titleChanged()
    {
        return titleChanged;
    }

    public NumberPath<Long> startDate()
    {
        return startDate;
    }

    public BooleanPath startDateChanged()
    {
        return startDateChanged;
    }

    public NumberPath<Long> endDate()
    {
        return endDate;
    }

    public BooleanPath endDateChanged()
    {
        return endDateChanged;
    }
}
