package com.atlassian.rm.jpo.core.xprojectversion.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.version.sql.PlanVersionDeletePersistence;
import com.atlassian.rm.jpo.core.xprojectversion.schema.QXProjectVersion;
import com.atlassian.rm.jpo.core.xprojectversion.schema.QXProjectVersionFactory;
import com.google.common.collect.Lists;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes cross-project versions, by id or with their plan. The plan-level rows that put versions
 * into a deleted cross-project version go with it.
 */
@Component ("com.atlassian.rm.jpo.core.xprojectversion.sql.XProjectVersionDeletePersistence")
public class XProjectVersionDeletePersistence extends BaseCascadingDeletePersistence<QXProjectVersion>
{
    @Autowired
    public XProjectVersionDeletePersistence(final DatabaseProvider databaseProvider,
                                            final QXProjectVersionFactory tableFactory,
                                            final PlanVersionDeletePersistence planVersionDeletePersistence)
    {
        super(databaseProvider, tableFactory, Lists.newArrayList(planVersionDeletePersistence));
    }
}
