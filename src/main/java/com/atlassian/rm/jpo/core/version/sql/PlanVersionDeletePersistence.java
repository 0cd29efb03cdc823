/*
 * Deletes plan-level version rows through the shared cascading delete base.
 * XProjectVersionDeletePersistence lists this class as its dependent, so these rows are also
 * removed when their cross-project version is deleted.
 */
package com.atlassian.rm.jpo.core.version.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.version.schema.QPlanVersion;
import com.atlassian.rm.jpo.core.version.schema.QPlanVersionFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes plan-level version rows, by id or together with the plan they belong to. Nothing depends on them.
 */
@Component ("com.atlassian.rm.jpo.core.version.sql.PlanVersionDeletePersistence")
public class PlanVersionDeletePersistence extends BaseCascadingDeletePersistence<QPlanVersion>
{
    @Autowired
    public PlanVersionDeletePersistence(final DatabaseProvider databaseProvider, final QPlanVersionFactory tableFactory)
    {
        // With an empty list of dependents the base class has nothing further to delete, so the
        // cascade stops here.
        super(databaseProvider, tableFactory, Collections.emptyList());
    }
}
