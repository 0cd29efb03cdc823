/*
 * Spring bean that builds QPlan table objects under the alias plan, or under an alias the caller
 * gives; each call returns a new instance.
 */
package com.atlassian.rm.jpo.core.plan.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.plan.schema.QPlanFactory")
public class QPlanFactory implements QEntityFactory<QPlan>
{
    private static final String DEFAULT_ALIAS = "plan";

    @Override
    public QPlan table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QPlan table(final String alias)
    {
        return new QPlan(alias);
    }
}
