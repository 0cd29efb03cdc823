/*
 * Spring component that builds plan permission table descriptions on demand. Each call returns a
 * new instance, either under a default alias or under one the caller chooses.
 */
package com.atlassian.rm.jpo.core.permissions.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.permissions.schema.QPlanPermissionFactory")
public class QPlanPermissionFactory implements QEntityFactory<QPlanPermission>
{
    private static final String DEFAULT_ALIAS = "planPermission";

    @Override
    public QPlanPermission table()
    {
        // Queries that need the table twice must use the alias overload, since every default
        // instance shares the same alias.
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QPlanPermission table(final String alias)
    {
        return new QPlanPermission(alias);
    }
}
