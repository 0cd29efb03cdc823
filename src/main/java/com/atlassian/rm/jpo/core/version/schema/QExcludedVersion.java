/*
 * Querydsl table mapping for EXCLUDED_VERSION, which exposes the plan and version columns as typed
 * paths for queries.
 */
package com.atlassian.rm.jpo.core.version.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * One row per version excluded from a plan.
 */
public class QExcludedVersion extends QEntity<QExcludedVersion>
{
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    /**
     * VERSION_ID is a plain long column and, unlike PLAN_ID, is not declared as a foreign key.
     */
    private final NumberPath<Long> version = createLongColumn("version", "VERSION_ID");

    public QExcludedVersion(final String alias)
    {
        super(QExcludedVersion.class, alias, "EXCLUDED_VERSION");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> version()
    {
        return version;
    }
}
