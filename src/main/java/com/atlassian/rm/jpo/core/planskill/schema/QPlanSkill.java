/*
 * Maps the PLAN_SKILL table for QueryDSL. It adds plan, skill, stage and weight columns to what
 * QEntity supplies, including the id column that reads order by.
 */
package com.atlassian.rm.jpo.core.planskill.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * One row per shared skill used by a plan. The stage column holds the skill id of the plan's stage
 * the skill belongs to (stages are skills too), or NULL when the skill has no stage. The weight is
 * the skill's share within its stage. Within a plan the skill id is unique.
 */
public class QPlanSkill extends QEntity<QPlanSkill>
{
    /**
     * Declared as a foreign key to QPlan, unlike the plain long columns below.
     */
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    private final NumberPath<Long> skillId = createLongColumn("skillId", "SKILL_ID");
    /**
     * Not a foreign key. It holds a skill id, and nullifyStage matches it against a stage's skill
     * id.
     */
    private final NumberPath<Long> stageId = createLongColumn("stageId", "STAGE_ID");
    /**
     * Nullable column. A NULL weight reads back as Optional.empty().
     */
    private final NumberPath<Double> weight = createDoubleColumn("weight", "WEIGHT");

    public QPlanSkill(final String alias)
    {
        super(QPlanSkill.class, alias, "PLAN_SKILL");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> skillId()
    {
        return skillId;
    }

    public NumberPath<Long> stageId()
    {
        return stageId;
    }

    public NumberPath<Double> weight()
    {
        return weight;
    }
}
