/*
 * Maps the EXCLUDED_STATUS_CATEGORY table for QueryDSL. Each row pairs a plan, held as a foreign
 * key to QPlan, with one status category id.
 */
package com.atlassian.rm.jpo.core.statuscategory.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.NumberPath;

public class QExcludedStatusCategory extends QEntity<QExcludedStatusCategory>
{
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    /**
     * A plain long column, unlike plan. The Java name statusCategory maps to the
     * STATUS_CATEGORY_ID column.
     */
    private final NumberPath<Long> statusCategory = createLongColumn("statusCategory", "STATUS_CATEGORY_ID");

    public QExcludedStatusCategory(final String alias)
    {
        super(QExcludedStatusCategory.class, alias, "EXCLUDED_STATUS_CATEGORY");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> statusCategory()
    {
        return statusCategory;
    }
}
