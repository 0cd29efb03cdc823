/*
 * Describes the PLAN_PERMISSION table for Querydsl queries. Each row ties a plan id, held as a
 * foreign key to the plan table, to a holder type, a holder key and a permission name, all stored
 * as strings. The constructor takes an alias, so one query can use the table more than once under
 * different names.
 */
package com.atlassian.rm.jpo.core.permissions.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

public class QPlanPermission extends QEntity<QPlanPermission>
{
    /**
     * Field initialisers run after the super constructor, so the base class already knows the
     * table name when these columns are registered.
     */
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    private final StringPath holderType = createStringColumn("holderType", "HOLDER_TYPE");
    private final StringPath holderKey = createStringColumn("holderKey", "HOLDER_KEY");
    private final StringPath permission = createStringColumn("permission", "PERMISSION_NAME");

    public QPlanPermission(final String alias)
    {
        super(QPlanPermission.class, alias, "PLAN_PERMISSION");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public StringPath holderType()
    {
        return holderType;
    }

    public StringPath holderKey()
    {
        return holderKey;
    }

    public StringPath permission()
    {
        return permission;
    }
}
