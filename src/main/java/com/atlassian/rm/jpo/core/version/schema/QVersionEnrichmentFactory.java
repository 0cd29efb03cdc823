/*
 * Builds QVersionEnrichment table handles. table() always uses the fixed alias versionEnrichment,
 * so joining the table with itself needs table(alias) with a second, distinct alias.
 */
package com.atlassian.rm.jpo.core.version.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.version.schema.QVersionEnrichmentFactory")
public class QVersionEnrichmentFactory implements QEntityFactory<QVersionEnrichment>
{
    private static final String DEFAULT_ALIAS = "versionEnrichment";

    @Override
    public QVersionEnrichment table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QVersionEnrichment table(final String alias)
    {
        return new QVersionEnrichment(alias);
    }
}
