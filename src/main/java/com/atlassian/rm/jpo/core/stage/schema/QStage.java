/*
 * Maps the STAGE table for QueryDSL queries. Each column is created once per instance through
 * QEntity's helpers and exposed through an accessor, and the alias given to the constructor names
 * this table in a query.
 */
package com.atlassian.rm.jpo.core.stage.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per stage of a plan. A stage is a shared skill used as a stage: the row keeps the id of
 * that skill, the stage's weight and its color. Within a plan the skill id is unique.
 */
public class QStage extends QEntity<QStage>
{
    /**
     * The plan link is created as a foreign key column to QPlan; queries read and filter a row's
     * plan id through plan().
     */
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    private final NumberPath<Long> skillId = createLongColumn("skillId", "SKILL_ID");
    private final NumberPath<Double> weight = createDoubleColumn("weight", "WEIGHT");
    private final StringPath color = createStringColumn("color", "COLOR");

    public QStage(final String alias)
    {
        super(QStage.class, alias, "STAGE");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> skillId()
    {
        return skillId;
    }

    public NumberPath<Double> weight()
    {
        return weight;
    }

    public StringPath color()
    {
        return color;
    }
}
