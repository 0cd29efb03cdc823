/*
 * Spring-registered factory for QExcludedVersion tables, using either the default alias or one the
 * caller chooses.
 */
package com.atlassian.rm.jpo.core.version.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.version.schema.QExcludedVersionFactory")
public class QExcludedVersionFactory implements QEntityFactory<QExcludedVersion>
{
    private static final String DEFAULT_ALIAS = "excludedVersion";

    @Override
    public QExcludedVersion table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QExcludedVersion table(final String alias)
    {
        // Each call builds a new table object, so joining the table to itself needs distinct
        // aliases.
        return new QExcludedVersion(alias);
    }
}
