/*
 * Query-table definition for cross-project versions on the table X_PROJECT_VERSION. Besides the
 * columns the QEntity base provides, such as id, it declares the owning plan and the title.
 */
package com.atlassian.rm.jpo.core.xprojectversion.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per cross-project version (a release that spans the plan's projects).
 */
public class QXProjectVersion extends QEntity<QXProjectVersion>
{
    /**
     * Foreign key to the QPlan table. The delete code uses it to find a version's plan before
     * removing the version.
     */
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    private final StringPath title = createStringColumn("title", "TITLE");

    public QXProjectVersion(final String alias)
    {
        super(QXProjectVersion.class, alias, "X_PROJECT_VERSION");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public StringPath title()
    {
        return title;
    }
}
