/*
 * Immutable value of four parts. The three keys are checked with requireNonNull, which throws
 * NullPointerException, while the link type is a primitive long and needs no check.
 */
package com.atlassian.rm.jpo.basics.issuelink;

import java.util.Objects;

/**
 * A link of an issue as the issue view carries it: the item key of the link (the Jira link id, or a
 * virtual key for a link added in a scenario), both ends by item key and the link type id.
 */
public final class SimpleIssueLink
{
    private final String itemKey;
    private final String sourceItemKey;
    private final String targetItemKey;
    /**
     * A plain long, so unlike MergedIssueLink there is no original and no undefined state for the
     * type here.
     */
    private final long linkType;

    public SimpleIssueLink(final String itemKey, final String sourceItemKey, final String targetItemKey,
                           final long linkType)
    {
        this.itemKey = Objects.requireNonNull(itemKey);
        this.sourceItemKey = Objects.requireNonNull(sourceItemKey);
        this.targetItemKey = Objects.requireNonNull(targetItemKey);
        this.linkType = linkType;
    }

    public String getItemKey()
    {
        return itemKey;
    }

    public String getSourceItemKey()
    {
        return sourceItemKey;
    }

    public String getTargetItemKey()
    {
        return targetItemKey;
    }

    public long getLinkType()
    {
        return linkType;
    }
}
