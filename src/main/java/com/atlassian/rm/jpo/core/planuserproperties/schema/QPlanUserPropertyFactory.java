/*
 * Spring bean that builds query handles for the plan user property table, with one default alias
 * for the common case.
 */
package com.atlassian.rm.jpo.core.planuserproperties.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.planuserproperties.schema.QPlanUserPropertyFactory")
public class QPlanUserPropertyFactory implements QEntityFactory<QPlanUserProperty>
{
    /**
     * Every handle from table() uses this alias, so handles made by separate calls have equal
     * column paths.
     */
    private static final String DEFAULT_ALIAS = "planUserProperty";

    @Override
    public QPlanUserProperty table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QPlanUserProperty table(final String alias)
    {
        return new QPlanUserProperty(alias);
    }
}
