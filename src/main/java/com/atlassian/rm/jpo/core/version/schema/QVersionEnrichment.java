/*
 * Querydsl table mapping for VERSION_ENRICHMENT, with two long columns.
 */
package com.atlassian.rm.jpo.core.version.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * What the plugin keeps about a version beyond the environment's data, one row per version id:
 * the delta (milliseconds between the version's start and release when its start is relative).
 */
public class QVersionEnrichment extends QEntity<QVersionEnrichment>
{
    /**
     * A plain long column, not declared as a foreign key, that identifies the version the row
     * describes.
     */
    private final NumberPath<Long> versionId = createLongColumn("versionId", "VERSION_ID");
    /**
     * Milliseconds, matching VersionEnrichment's delta.
     */
    private final NumberPath<Long> delta = createLongColumn("delta", "DELTA");

    /**
     * The alias names this table instance within a query.
     */
    public QVersionEnrichment(final String alias)
    {
        super(QVersionEnrichment.class, alias, "VERSION_ENRICHMENT");
    }

    public NumberPath<Long> versionId()
    {
        return versionId;
    }

    public NumberPath<Long> delta()
    {
        return delta;
    }
}
