/*
 * Spring bean that builds QGenericReport path objects. table() applies the "genericReport" alias,
 * and every call returns a new instance rather than a shared one.
 */
package com.atlassian.rm.jpo.core.report.generic.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.report.generic.schema.QGenericReportFactory")
public class QGenericReportFactory implements QEntityFactory<QGenericReport>
{
    private static final String DEFAULT_ALIAS = "genericReport";

    @Override
    public QGenericReport table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QGenericReport table(final String alias)
    {
        return new QGenericReport(alias);
    }
}
