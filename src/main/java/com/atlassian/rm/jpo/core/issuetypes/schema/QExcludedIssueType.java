/*
 * Maps the EXCLUDED_ISSUE_TYPE table for QueryDSL: each row links a plan, through a foreign key to
 * the plan table, to one issue type id.
 */
package com.atlassian.rm.jpo.core.issuetypes.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.NumberPath;

public class QExcludedIssueType extends QEntity<QExcludedIssueType>
{
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    /**
     * A plain long column, with no foreign key declared here.
     */
    private final NumberPath<Long> issueType = createLongColumn("issueType", "ISSUE_TYPE_ID");

    public QExcludedIssueType(final String alias)
    {
        super(QExcludedIssueType.class, alias, "EXCLUDED_ISSUE_TYPE");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> issueType()
    {
        return issueType;
    }
}
