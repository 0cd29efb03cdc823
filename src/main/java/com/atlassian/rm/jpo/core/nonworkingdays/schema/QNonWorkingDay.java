/*
 * Maps the NON_WORKING_DAY table for QueryDSL: each row ties one date range to a plan through a
 * foreign key to the plan table, with the id path from the base entity.
 */
package com.atlassian.rm.jpo.core.nonworkingdays.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * Both ends are epoch milliseconds and inclusive.
 */
public class QNonWorkingDay extends QEntity<QNonWorkingDay>
{
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    /**
     * Queries order by this column and then by id, which gives lists in start order.
     */
    private final NumberPath<Long> startDate = createLongColumn("startDate", "START_DATE");
    private final NumberPath<Long> endDate = createLongColumn("endDate", "END_DATE");

    public QNonWorkingDay(final String alias)
    {
        super(QNonWorkingDay.class, alias, "NON_WORKING_DAY");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> startDate()
    {
        return startDate;
    }

    public NumberPath<Long> endDate()
    {
        return endDate;
    }
}
