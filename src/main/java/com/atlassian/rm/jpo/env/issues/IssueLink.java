/*
 * Immutable value for one directed link. It holds the link's own id, the source and target issue
 * ids, and the link type id, matching the arguments of EnvironmentIssueLinkService.createLink.
 */
package com.atlassian.rm.jpo.env.issues;

public final class IssueLink
{
    private final long id;
    private final long sourceId;
    private final long targetId;
    private final long linkTypeId;

    public IssueLink(final long id, final long sourceId, final long targetId, final long linkTypeId)
    {
        this.id = id;
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.linkTypeId = linkTypeId;
    }

    public long getId()
    {
        return id;
    }

    public long getSourceId()
    {
        return sourceId;
    }

    public long getTargetId()
    {
        return targetId;
    }

    public long getLinkTypeId()
    {
        return linkTypeId;
    }
}
