/*
 * Spring component that plugs the plan permission table into the shared cascading delete
 * machinery. It supplies the database provider and the table factory, and adds no behaviour of its
 * own.
 */
package com.atlassian.rm.jpo.core.permissions.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.permissions.schema.QPlanPermission;
import com.atlassian.rm.jpo.core.permissions.schema.QPlanPermissionFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.permissions.sql.PlanPermissionDeletePersistence")
public class PlanPermissionDeletePersistence extends BaseCascadingDeletePersistence<QPlanPermission>
{
    @Autowired
    public PlanPermissionDeletePersistence(final DatabaseProvider databaseProvider, final QPlanPermissionFactory tableFactory)
    {
        // Both collaborators come from Spring and are handed straight to the base class, together
        // with an empty list, so all delete logic lives in BaseCascadingDeletePersistence.
        super(databaseProvider, tableFactory, Collections.emptyList());
    }
}
