/*
 * Hands the database provider and the QExcludedStatusCategory factory to the cascading base class,
 * so it can delete EXCLUDED_STATUS_CATEGORY rows.
 */
package com.atlassian.rm.jpo.core.statuscategory.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.statuscategory.schema.QExcludedStatusCategory;
import com.atlassian.rm.jpo.core.statuscategory.schema.QExcludedStatusCategoryFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.statuscategory.sql.ExcludedStatusCategoryDeletePersistence")
public class ExcludedStatusCategoryDeletePersistence extends BaseCascadingDeletePersistence<QExcludedStatusCategory>
{
    @Autowired
    public ExcludedStatusCategoryDeletePersistence(final DatabaseProvider databaseProvider, final QExcludedStatusCategoryFactory tableFactory)
    {
        // The dependency list is empty: each row is a leaf that only points at a plan and a status
        // category id.
        super(databaseProvider, tableFactory, Collections.emptyList());
    }
}
