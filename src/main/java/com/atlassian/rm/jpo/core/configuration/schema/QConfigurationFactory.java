/*
 * Builds a fresh QConfiguration on every call; the no-argument form uses the alias
 * "configuration".
 */
package com.atlassian.rm.jpo.core.configuration.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.configuration.schema.QConfigurationFactory")
public class QConfigurationFactory implements QEntityFactory<QConfiguration>
{
    @Override
    public QConfiguration table()
    {
        return table("configuration");
    }

    @Override
    public QConfiguration table(final String alias)
    {
        // A new instance per call, so the same table can appear under different aliases in one
        // query.
        return new QConfiguration(alias);
    }
}
