/*
 * Hands the database provider and the QExcludedStatus factory to the cascading base class, so it
 * can delete EXCLUDED_STATUS rows.
 */
package com.atlassian.rm.jpo.core.status.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.status.schema.QExcludedStatus;
import com.atlassian.rm.jpo.core.status.schema.QExcludedStatusFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.status.sql.ExcludedStatusDeletePersistence")
public class ExcludedStatusDeletePersistence extends BaseCascadingDeletePersistence<QExcludedStatus>
{
    @Autowired
    public ExcludedStatusDeletePersistence(final DatabaseProvider databaseProvider, final QExcludedStatusFactory tableFactory)
    {
        // The dependency list is empty: each row is a leaf that only points at a plan and a status
        // id.
        super(databaseProvider, tableFactory, Collections.emptyList());
    }
}
