/*
 * Describes the PLAN_THEME table for QueryDSL: plan and theme foreign key columns plus a weight
 * column, each exposed through an accessor for building queries.
 */
package com.atlassian.rm.jpo.core.plantheme.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.atlassian.rm.jpo.core.theme.schema.QTheme;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * One row per theme a plan takes, with the theme's weight in that plan.
 */
public class QPlanTheme extends QEntity<QPlanTheme>
{
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    private final NumberPath<Long> theme = createForeignKeyColumn("theme", "THEME_ID", QTheme.class);
    /**
     * NULL stands for an unset weight: readers wrap it with Optional.ofNullable, and writers store
     * an empty weight as NULL via orElse(null).
     */
    private final NumberPath<Double> weight = createDoubleColumn("weight", "WEIGHT");

    public QPlanTheme(final String alias)
    {
        super(QPlanTheme.class, alias, "PLAN_THEME");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> theme()
    {
        return theme;
    }

    public NumberPath<Double> weight()
    {
        return weight;
    }
}
