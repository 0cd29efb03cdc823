/*
 * Creates QExcludedStatus tables and uses the alias "excludedStatus" when none is given. Each call
 * returns a new instance, so callers never share one.
 */
package com.atlassian.rm.jpo.core.status.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.status.schema.QExcludedStatusFactory")
public class QExcludedStatusFactory implements QEntityFactory<QExcludedStatus>
{
    @Override
    public QExcludedStatus table()
    {
        return table("excludedStatus");
    }

    @Override
    public QExcludedStatus table(final String alias)
    {
        return new QExcludedStatus(alias);
    }
}
