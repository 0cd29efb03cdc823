/*
 * QueryDSL model of the SCENARIO_STAGE table. The columns common to scenario entities come from
 * QScenarioEntity, and this class adds the stage values.
 */
package com.atlassian.rm.jpo.core.scenario.stage.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per stage a scenario adds, changes or deletes. Each value column has a changed flag.
 */
public class QScenarioStage extends QScenarioEntity<QScenarioStage>
{
    /**
     * Each value column is paired with a flag column: a set flag with a null value reads back as a
     * changed field without a value, and a cleared flag gives an unchanged field.
     */
    private final StringPath title = createStringColumn("title", "TITLE");
    private final BooleanPath titleChanged = createBooleanColumn("titleChanged", "TITLE_CHANGED");
    private final NumberPath<Double> weight = createDoubleColumn("weight", "WEIGHT");
    private final BooleanPath weightChanged = createBooleanColumn("weightChanged", "WEIGHT_CHANGED");
    private final StringPath color = createStringColumn("color", "COLOR");
    private final BooleanPath colorChanged = createBooleanColumn("colorChanged", "COLOR_CHANGED");

    public QScenarioStage(final String alias)
    {
        // Binds to SCENARIO_STAGE under the given alias, so instances with different aliases can
        // appear in one query.
        super(QScenarioStage.class, alias, "SCENARIO_STAGE");
    }

    public StringPath title()
    {
        return title;
    }

    public BooleanPath titleChanged()
    {
        return titleChanged;
    }

    public NumberPath<Double> weight()
    {
        return weight;
    }

    public BooleanPath weightChanged()
    {
        return weightChanged;
    }

    public StringPath color()
    {
        return color;
    }

    public BooleanPath colorChanged()
    {
        return colorChanged;
    }
}
