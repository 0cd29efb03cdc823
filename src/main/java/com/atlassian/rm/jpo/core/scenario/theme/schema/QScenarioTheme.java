/*
 * QueryDSL table model for SCENARIO_THEME. It adds the theme columns to those inherited from
 * QScenarioEntity, such as the item key and scenario type the extractor reads. Paths are built
 * once per instance and exposed through getters, so readers and writers address the same columns.
 */
package com.atlassian.rm.jpo.core.scenario.theme.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per theme a scenario adds, changes or deletes. Each value column has a changed flag;
 * addToPlan has none and may be null.
 */
public class QScenarioTheme extends QScenarioEntity<QScenarioTheme>
{
    /**
     * Each value column has a *_CHANGED partner because the value alone cannot tell a field the
     * scenario left alone from one it set to null.
     */
    private final StringPath title = createStringColumn("title", "TITLE");
    private final BooleanPath titleChanged = createBooleanColumn("titleChanged", "TITLE_CHANGED");
    private final StringPath color = createStringColumn("color", "COLOR");
    private final BooleanPath colorChanged = createBooleanColumn("colorChanged", "COLOR_CHANGED");
    private final NumberPath<Double> weight = createDoubleColumn("weight", "WEIGHT");
    private final BooleanPath weightChanged = createBooleanColumn("weightChanged", "WEIGHT_CHANGED");
    private final BooleanPath addToPlan = createBooleanColumn("addToPlan", "ADD_TO_PLAN");

    /**
     * The alias names this instance in queries; the scenario table name is fixed.
     */
    public QScenarioTheme(final String alias)
    {
        super(QScenarioTheme.class, alias, "SCENARIO_THEME");
    }

    public StringPath title()
    {
        return title;
    }

    public BooleanPath titleChanged()
    {
        return titleChanged;
    }

    public StringPath color()
    {
        return color;
    }

    public BooleanPath colorChanged()
    {
        return colorChanged;
    }

    public NumberPath<Double> weight()
    {
        return weight;
    }

    public BooleanPath weightChanged()
    {
        return weightChanged;
    }

    public BooleanPath addToPlan()
    {
        return addToPlan;
    }
}
