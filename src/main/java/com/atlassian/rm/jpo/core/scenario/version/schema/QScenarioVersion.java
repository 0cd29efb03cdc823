/*
 * Maps the SCENARIO_VERSION table for QueryDSL. It adds version-specific columns to those
 * inherited from QScenarioEntity, such as item key and scenario type. Each field is created with a
 * property name and a database column name. The accessors return these same path objects, which
 * matters to code that compares paths by identity, as the duplicator does.
 */
package com.atlassian.rm.jpo.core.scenario.version.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per version a scenario adds, changes or deletes. Each value column has a changed flag;
 * the project is set only for added versions; the cross-project version is an item key.
 */
public class QScenarioVersion extends QScenarioEntity<QScenarioVersion>
{
    /**
     * Each value column is paired with a boolean changed column. The extractor reads both and
     * wraps the value with Optional.ofNullable, so a null value is accepted whatever the flag
     * says.
     */
    private final StringPath title = createStringColumn("title", "TITLE");
    private final BooleanPath titleChanged = createBooleanColumn("titleChanged", "TITLE_CHANGED");
    private final StringPath description = createStringColumn("description", "DESCRIPTION");
    private final BooleanPath descriptionChanged = createBooleanColumn("descriptionChanged", "DESCRIPTION_CHANGED");
    private final NumberPath<Long> startDate = createLongColumn("startDate", "START_DATE");
    private final BooleanPath startDateChanged = createBooleanColumn("startDateChanged", "START_DATE_CHANGED");
    private final NumberPath<Long> endDate = createLongColumn("endDate", "END_DATE");
    private final BooleanPath endDateChanged = createBooleanColumn("endDateChanged", "END_DATE_CHANGED");
    /**
     * The Java property is xProjectVersion but the column is X_PROJECT_VERSION_ITEM_KEY. The
     * duplicator rewrites this column's values when it copies rows into another scenario.
     */
    private final StringPath xProjectVersion = createStringColumn("xProjectVersion", "X_PROJECT_VERSION_ITEM_KEY");
    private final BooleanPath xProjectVersionChanged = createBooleanColumn("xProjectVersionChanged", "X_PROJECT_VERSION_CHANGED");
    private final NumberPath<Long> delta = createLongColumn("delta", "DELTA");
    private final BooleanPath deltaChanged = createBooleanColumn("deltaChanged", "DELTA_CHANGED");
    /**
     * Unlike the value columns above, this column has no changed flag; the extractor turns a null
     * here into an empty project id.
     */
    private final NumberPath<Long> projectId = createLongColumn("projectId", "PROJECT_ID");

    public QScenarioVersion(final String alias)
    {
        // The alias names this table instance in queries; QScenarioVersionFactory supplies a
        // default one when the caller has none.
        super(QScenarioVersion.class, alias, "SCENARIO_VERSION");
    }

    public StringPath title()
    {
        return title;
    }

    public BooleanPath titleChanged()
    {
        return titleChanged;
    }

    public StringPath description()
    {
        return description;
    }

    public BooleanPath descriptionChanged()
    {
        return descriptionChanged;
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

    public StringPath xProjectVersion()
    {
        return xProjectVersion;
    }

    public BooleanPath xProjectVersionChanged()
    {
        return xProjectVersionChanged;
    }

    public NumberPath<Long> delta()
    {
        return delta;
    }

    public BooleanPath deltaChanged()
    {
        return deltaChanged;
    }

    public NumberPath<Long> projectId()
    {
        return projectId;
    }
}
