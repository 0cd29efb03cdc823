/*
 * Maps the GENERIC_REPORT table for QueryDSL. Each field is a typed path to one column, and the
 * accessors hand those paths to insert and query builders. QueryDslGenericReportService fills
 * every column when it shares a report: a 32-character hash, the entity kind's constant name, the
 * entity id or NULL, and the parameters as JSON text.
 */
package com.atlassian.rm.jpo.core.report.generic.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per shared generic report.
 */
public class QGenericReport extends QEntity<QGenericReport>
{
    private final StringPath hash = createStringColumn("hash", "HASH");
    private final StringPath entityType = createStringColumn("entityType", "ENTITY_TYPE");
    private final NumberPath<Long> entityId = createLongColumn("entityId", "ENTITY_ID");
    private final StringPath parameters = createStringColumn("parameters", "PARAMETERS");

    public QGenericReport(final String alias)
    {
        super(QGenericReport.class, alias, "GENERIC_REPORT");
    }

    public StringPath hash()
    {
        return hash;
    }

    public StringPath entityType()
    {
        return entityType;
    }

    public NumberPath<Long> entityId()
    {
        return entityId;
    }

    public StringPath parameters()
    {
        return parameters;
    }
}
