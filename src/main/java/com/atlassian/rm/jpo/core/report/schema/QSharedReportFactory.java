/*
 * Spring bean that builds QSharedReport path objects. table() applies the "sharedReport" alias,
 * and every call creates a fresh instance, so query code can call it for each operation without
 * sharing any state.
 */
package com.atlassian.rm.jpo.core.report.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.report.schema.QSharedReportFactory")
public class QSharedReportFactory implements QEntityFactory<QSharedReport>
{
    private static final String DEFAULT_ALIAS = "sharedReport";

    @Override
    public QSharedReport table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QSharedReport table(final String alias)
    {
        return new QSharedReport(alias);
    }
}
