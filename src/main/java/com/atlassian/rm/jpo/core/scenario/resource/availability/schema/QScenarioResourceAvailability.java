/*
 * Maps the SCENARIO_RESOURCE_AVAILABILITY table for QueryDSL. Each row is one availability of a
 * scenario resource, linked to it through a foreign key. The persistence, duplicator and extractor
 * read and write rows only through the paths exposed here.
 */
package com.atlassian.rm.jpo.core.scenario.resource.availability.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResource;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

public class QScenarioResourceAvailability extends QEntity<QScenarioResourceAvailability>
{
    /**
     * Holds the row id of the owning QScenarioResource, not its item key. Store, the duplicator
     * and the extractor's join all match this column against the resource table's id().
     */
    private final NumberPath<Long> scenarioResource = createForeignKeyColumn("scenarioResource", "SCENARIO_RESOURCE_ID", QScenarioResource.class);
    private final NumberPath<Double> weeklyHours = createDoubleColumn("weeklyHours", "WEEKLY_HOURS");
    /**
     * A nullable column: store writes null for an empty title, and the extractor turns null back
     * into Optional.empty().
     */
    private final StringPath title = createStringColumn("title", "TITLE");
    private final NumberPath<Long> startDate = createLongColumn("startDate", "START_DATE");
    private final NumberPath<Long> endDate = createLongColumn("endDate", "END_DATE");

    public QScenarioResourceAvailability(final String alias)
    {
        super(QScenarioResourceAvailability.class, alias, "SCENARIO_RESOURCE_AVAILABILITY");
    }

    public NumberPath<Long> scenarioResource()
    {
        return scenarioResource;
    }

    public NumberPath<Double> weeklyHours()
    {
        return weeklyHours;
    }

    public StringPath title()
    {
        return title;
    }

    public NumberPath<Long> startDate()
    {
        return startDate;
    }

    public NumberPath<Long> endDate()
    {
        return endDate;
    }
}
