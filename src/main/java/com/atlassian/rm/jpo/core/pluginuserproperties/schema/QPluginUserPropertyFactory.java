/*
 * Spring bean that creates QPluginUserProperty handles, using one default alias unless a caller
 * passes its own.
 */
package com.atlassian.rm.jpo.core.pluginuserproperties.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.pluginuserproperties.schema.QPluginUserPropertyFactory")
public class QPluginUserPropertyFactory implements QEntityFactory<QPluginUserProperty>
{
    /**
     * Every handle from table() shares this alias, so their paths refer to the same query columns.
     */
    private static final String DEFAULT_ALIAS = "pluginUserProperty";

    @Override
    public QPluginUserProperty table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QPluginUserProperty table(final String alias)
    {
        return new QPluginUserProperty(alias);
    }
}
