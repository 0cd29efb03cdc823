/*
 * QueryDSL table for scenario rows of cross-project versions, under the table name passed to the
 * constructor. The shared scenario columns come from QScenarioEntity; this class adds a title
 * column and a flag telling whether the scenario changed it.
 */
package com.atlassian.rm.jpo.core.scenario.xprojectversion.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per cross-project version a scenario adds, changes or deletes.
 */
public class QScenarioXProjectVersion extends QScenarioEntity<QScenarioXProjectVersion>
{
    private final StringPath title = createStringColumn("title", "TITLE");
    /**
     * Read together with title by the extractor, which turns the pair into one scenario field.
     */
    private final BooleanPath titleChanged = createBooleanColumn("titleChanged", "TITLE_CHANGED");

    public QScenarioXProjectVersion(final String alias)
    {
        super(QScenarioXProjectVersion.class, alias, "SCENARIO_X_PROJECT_VERSION");
    }

    public StringPath title()
    {
        return title;
    }

    public BooleanPath titleChanged()
    {
        return titleChanged;
    }
}
