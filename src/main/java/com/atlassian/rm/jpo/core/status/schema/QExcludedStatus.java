/*
 * Maps the EXCLUDED_STATUS table for QueryDSL. Each row links a plan, held as a foreign key to
 * QPlan, with one status id.
 */
package com.atlassian.rm.jpo.core.status.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.NumberPath;

public class QExcludedStatus extends QEntity<QExcludedStatus>
{
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    /**
     * Created as a plain long column, unlike plan, which is a foreign key.
     */
    private final NumberPath<Long> status = createLongColumn("status", "STATUS_ID");

    public QExcludedStatus(final String alias)
    {
        super(QExcludedStatus.class, alias, "EXCLUDED_STATUS");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> status()
    {
        return status;
    }
}
