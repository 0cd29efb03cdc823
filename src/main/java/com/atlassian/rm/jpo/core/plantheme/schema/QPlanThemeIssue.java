/*
 * Describes the PLAN_THEME_ISSUE table for QueryDSL: plan and theme foreign key columns plus a
 * plain issue id column, each read through an accessor.
 */
package com.atlassian.rm.jpo.core.plantheme.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.atlassian.rm.jpo.core.theme.schema.QTheme;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * The theme an issue is assigned to within a plan: one row per plan and issue.
 */
public class QPlanThemeIssue extends QEntity<QPlanThemeIssue>
{
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    /**
     * A plain long column, not declared as a foreign key the way plan and theme are.
     */
    private final NumberPath<Long> issueId = createLongColumn("issueId", "ISSUE_ID");
    /**
     * One row per plan and issue is kept by setIssueTheme, which deletes before it inserts; this
     * table description declares no such rule itself.
     */
    private final NumberPath<Long> theme = createForeignKeyColumn("theme", "THEME_ID", QTheme.class);

    public QPlanThemeIssue(final String alias)
    {
        super(QPlanThemeIssue.class, alias, "PLAN_THEME_ISSUE");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> issueId()
    {
        return issueId;
    }

    public NumberPath<Long> theme()
    {
        return theme;
    }
}
