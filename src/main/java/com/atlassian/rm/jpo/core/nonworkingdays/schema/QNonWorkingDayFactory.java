package com.atlassian.rm.jpo.core.nonworkingdays.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.nonworkingdays.schema.QNonWorkingDayFactory")
public class QNonWorkingDayFactory implements QEntityFactory<QNonWorkingDay>
{
    private static final String DEFAULT_ALIAS = "nonWorkingDay";

    @Override
    public QNonWorkingDay table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QNonWorkingDay table(final String alias)
    {
        return new QNonWorkingDay(alias);
    }
}
