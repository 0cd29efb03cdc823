/*
 * Maps the SHARED_REPORT table for QueryDSL; QueryDslReportService writes one row per share, keyed
 * by a 32-character hash. The plan column is declared as a foreign key to QPlan, while the
 * scenario column is a plain long column with no declared foreign key. The report configuration
 * may be NULL, because an empty Optional is written that way. The filter configuration and
 * hierarchy level are written exactly as the configuration supplies them.
 */
package com.atlassian.rm.jpo.core.report.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per shared report of a plan's scenario.
 */
public class QSharedReport extends QEntity<QSharedReport>
{
    private final StringPath hash = createStringColumn("hash", "HASH");
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    private final NumberPath<Long> scenario = createLongColumn("scenario", "SCENARIO_ID");
    private final StringPath reportId = createStringColumn("reportId", "REPORT_ID");
    private final StringPath reportConfiguration = createStringColumn("reportConfiguration", "REPORT_CONFIGURATION");
    private final StringPath filterConfiguration = createStringColumn("filterConfiguration", "FILTER_CONFIGURATION");
    private final NumberPath<Integer> hierarchyLevel = createIntegerColumn("hierarchyLevel", "HIERARCHY_LEVEL");

    public QSharedReport(final String alias)
    {
        super(QSharedReport.class, alias, "SHARED_REPORT");
    }

    public StringPath hash()
    {
        return hash;
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> scenario()
    {
        return scenario;
    }

    public StringPath reportId()
    {
        return reportId;
    }

    public StringPath reportConfiguration()
    {
        return reportConfiguration;
    }

    public StringPath filterConfiguration()
    {
        return filterConfiguration;
    }

    public NumberPath<Integer> hierarchyLevel()
    {
        return hierarchyLevel;
    }
}
