/*
 * Builds QNonWorkingDay instances, a new one on each call. table() uses the alias nonWorkingDay,
 * and table(alias) takes any other alias a query needs.
 */
package com.atlassian.rm.jpo.core.nonworkingdays.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.nonworkingdays.schema.QNonWorkingDayFactory")
public class QNonWorkingDayFactory implements QEntityFactory<QNonWorkingDay>
{
    @Override
    public QNonWorkingDay table()
    {
        return table("nonWorkingDay");
    }

    @Override
    public QNonWorkingDay table(final String alias)
    {
        return new QNonWorkingDay(alias);
    }
}
