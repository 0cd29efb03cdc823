/*
 * Deletes excluded-version rows through the shared cascading delete base. The base gets its
 * database access and table handle from the constructor, and Spring supplies both as a component.
 */
package com.atlassian.rm.jpo.core.version.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.version.schema.QExcludedVersion;
import com.atlassian.rm.jpo.core.version.schema.QExcludedVersionFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes exclusions, by id or together with the plan they belong to. Nothing depends on them.
 */
@Component ("com.atlassian.rm.jpo.core.version.sql.ExcludedVersionDeletePersistence")
public class ExcludedVersionDeletePersistence extends BaseCascadingDeletePersistence<QExcludedVersion>
{
    @Autowired
    public ExcludedVersionDeletePersistence(final DatabaseProvider databaseProvider, final QExcludedVersionFactory tableFactory)
    {
        // The empty list gives the base class no dependent deleters, so a delete here reaches no
        // other table and the cascade ends at this class.
        super(databaseProvider, tableFactory, Collections.emptyList());
    }
}
