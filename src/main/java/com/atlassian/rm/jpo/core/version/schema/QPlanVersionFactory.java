/*
 * Spring-registered factory for QPlanVersion tables; table() uses the alias planVersion, and
 * table(alias) takes any other alias.
 */
package com.atlassian.rm.jpo.core.version.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.version.schema.QPlanVersionFactory")
public class QPlanVersionFactory implements QEntityFactory<QPlanVersion>
{
    private static final String DEFAULT_ALIAS = "planVersion";

    @Override
    public QPlanVersion table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QPlanVersion table(final String alias)
    {
        // Builds a new object on every call, so two aliases give two independent table references
        // for joins.
        return new QPlanVersion(alias);
    }
}
