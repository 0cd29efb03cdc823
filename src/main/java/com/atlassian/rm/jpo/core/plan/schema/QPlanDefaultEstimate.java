/*
 * Describes the PLAN_DEFAULT_ESTIMATE table for QueryDSL queries. Each row holds one plan's
 * default time and story-point estimates for one hierarchy level, and PLAN_ID is declared as a
 * foreign key into the plan table. Instances are built per alias by QPlanDefaultEstimateFactory,
 * and callers read the column paths through the accessor methods.
 */
package com.atlassian.rm.jpo.core.plan.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.querydsl.core.types.dsl.NumberPath;

public class QPlanDefaultEstimate extends QEntity<QPlanDefaultEstimate>
{
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    private final NumberPath<Integer> hierarchyLevel = createIntegerColumn("hierarchyLevel", "HIERARCHY_LEVEL");
    /**
     * Both estimate columns may be null, because the persistence writes null for an estimate the
     * plan leaves unset.
     */
    private final NumberPath<Integer> timeEstimate = createIntegerColumn("timeEstimate", "TIME_ESTIMATE");
    private final NumberPath<Double> storyPointsEstimate = createDoubleColumn("storyPointsEstimate", "STORY_POINTS_ESTIMATE");

    public QPlanDefaultEstimate(final String alias)
    {
        super(QPlanDefaultEstimate.class, alias, "PLAN_DEFAULT_ESTIMATE");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Integer> hierarchyLevel()
    {
        return hierarchyLevel;
    }

    public NumberPath<Integer> timeEstimate()
    {
        return timeEstimate;
    }

    public NumberPath<Double> storyPointsEstimate()
    {
        return storyPointsEstimate;
    }
}
