/*
 * Spring bean that builds QPlanDefaultEstimate table objects. It uses the fixed alias
 * planDefaultEstimate or an alias the caller passes, so that two instances in one query can carry
 * different aliases.
 */
package com.atlassian.rm.jpo.core.plan.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.plan.schema.QPlanDefaultEstimateFactory")
public class QPlanDefaultEstimateFactory implements QEntityFactory<QPlanDefaultEstimate>
{
    private static final String DEFAULT_ALIAS = "planDefaultEstimate";

    @Override
    public QPlanDefaultEstimate table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QPlanDefaultEstimate table(final String alias)
    {
        return new QPlanDefaultEstimate(alias);
    }
}
