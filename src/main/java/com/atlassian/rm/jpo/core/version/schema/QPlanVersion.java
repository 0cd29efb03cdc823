/*
 * Querydsl table mapping for PLAN_VERSION. The plan and cross-project version columns are foreign
 * keys, the version id is a plain long, and a combined key string sits beside them.
 */
package com.atlassian.rm.jpo.core.version.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.atlassian.rm.jpo.core.xprojectversion.schema.QXProjectVersion;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Plan-level data of a version: the cross-project version it belongs to within the plan. The
 * combined key (p<plan>:v<version>) is unique.
 */
public class QPlanVersion extends QEntity<QPlanVersion>
{
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    private final NumberPath<Long> version = createLongColumn("version", "VERSION_ID");
    /**
     * A foreign key to the cross-project version table, just as PLAN_ID is a foreign key to the
     * plan table.
     */
    private final NumberPath<Long> xProjectVersion = createForeignKeyColumn("xProjectVersion", "X_PROJECT_VERSION_ID", QXProjectVersion.class);
    /**
     * Holds the plan and version ids in one string in the format above, so plan 5 and version
     * 10100 give p5:v10100.
     */
    private final StringPath combinedKey = createStringColumn("combinedKey", "COMBINED_KEY");

    public QPlanVersion(final String alias)
    {
        super(QPlanVersion.class, alias, "PLAN_VERSION");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> version()
    {
        return version;
    }

    public NumberPath<Long> xProjectVersion()
    {
        return xProjectVersion;
    }

    public StringPath combinedKey()
    {
        return combinedKey;
    }
}
