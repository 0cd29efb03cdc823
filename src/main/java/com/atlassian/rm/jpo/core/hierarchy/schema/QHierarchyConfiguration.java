/*
 * Querydsl table description for HIERARCHY_CONFIGURATION, one row per hierarchy level, with title,
 * issue type ids and icon URL as text columns.
 */
package com.atlassian.rm.jpo.core.hierarchy.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Levels are read in id order.
 */
public class QHierarchyConfiguration extends QEntity<QHierarchyConfiguration>
{
    private final StringPath title = createStringColumn("title", "TITLE");
    /**
     * Holds all of a level's issue type ids in one string column, although HierarchyLevel exposes
     * them as a list.
     */
    private final StringPath issueTypeIds = createStringColumn("issueTypeIds", "ISSUE_TYPE_IDS");
    private final StringPath iconUrl = createStringColumn("iconUrl", "ICON_URL");

    public QHierarchyConfiguration(final String alias)
    {
        super(QHierarchyConfiguration.class, alias, "HIERARCHY_CONFIGURATION");
    }

    public StringPath title()
    {
        return title;
    }

    public StringPath issueTypeIds()
    {
        return issueTypeIds;
    }

    public StringPath iconUrl()
    {
        return iconUrl;
    }
}
