/*
 * Spring component that produces QXProjectVersion handles. table() always uses the alias
 * crossProjectVersion, so two handles from it share that alias, and a self-join needs table(alias)
 * with a distinct name.
 */
package com.atlassian.rm.jpo.core.xprojectversion.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.xprojectversion.schema.QXProjectVersionFactory")
public class QXProjectVersionFactory implements QEntityFactory<QXProjectVersion>
{
    private static final String DEFAULT_ALIAS = "crossProjectVersion";

    @Override
    public QXProjectVersion table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QXProjectVersion table(final String alias)
    {
        return new QXProjectVersion(alias);
    }
}
