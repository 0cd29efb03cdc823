/*
 * QueryDSL mapping of the SCENARIO_SKILL table, adding the skill columns to the common scenario
 * entity columns of QScenarioEntity.
 */
package com.atlassian.rm.jpo.core.scenario.skill.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per skill a scenario adds, changes or deletes. The stage column holds the item key
 * of the skill's stage. Each value column has a changed flag; addToPlan has none and may be null.
 */
public class QScenarioSkill extends QScenarioEntity<QScenarioSkill>
{
    private final StringPath title = createStringColumn("title", "TITLE");
    /**
     * Together with title, lets a stored null mean either an unchanged title or one cleared in the
     * scenario; extract reads both into one ScenarioField.
     */
    private final BooleanPath titleChanged = createBooleanColumn("titleChanged", "TITLE_CHANGED");
    /**
     * Stored as text, since an item key may belong to a stage added in the scenario rather than a
     * stored one.
     */
    private final StringPath stage = createStringColumn("stage", "STAGE");
    private final BooleanPath stageChanged = createBooleanColumn("stageChanged", "STAGE_CHANGED");
    /**
     * Read back through Optional.ofNullable, so a null weight becomes an empty value.
     */
    private final NumberPath<Double> weight = createDoubleColumn("weight", "WEIGHT");
    private final BooleanPath weightChanged = createBooleanColumn("weightChanged", "WEIGHT_CHANGED");
    /**
     * Null here is read as Optional.empty(); on a write it is set only when a description carries
     * it.
     */
    private final BooleanPath addToPlan = createBooleanColumn("addToPlan", "ADD_TO_PLAN");

    public QScenarioSkill(final String alias)
    {
        // The alias lets the same table appear more than once in one query.
        super(QScenarioSkill.class, alias, "SCENARIO_SKILL");
    }

    public StringPath title()
    {
        return title;
    }

    public BooleanPath titleChanged()
    {
        return titleChanged;
    }

    public StringPath stage()
    {
        return stage;
    }

    public BooleanPath stageChanged()
    {
        return stageChanged;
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
