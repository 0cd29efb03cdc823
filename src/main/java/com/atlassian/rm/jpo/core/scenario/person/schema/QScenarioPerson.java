/*
 * QueryDSL model of the SCENARIO_PERSON table, adding title and title-changed columns to those
 * inherited from QScenarioEntity.
 */
package com.atlassian.rm.jpo.core.scenario.person.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.StringPath;

public class QScenarioPerson extends QScenarioEntity<QScenarioPerson>
{
    private final StringPath title = createStringColumn("title", "TITLE");
    /**
     * The extractor passes this flag with TITLE into ScenarioField.createScenarioField to rebuild
     * the title field.
     */
    private final BooleanPath titleChanged = createBooleanColumn("titleChanged", "TITLE_CHANGED");

    public QScenarioPerson(final String alias)
    {
        super(QScenarioPerson.class, alias, "SCENARIO_PERSON");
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
