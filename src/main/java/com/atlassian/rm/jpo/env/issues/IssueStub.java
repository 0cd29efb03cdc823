package com.atlassian.rm.jpo.env.issues;

import java.util.Objects;

/**
 * The few facts about an issue that identify it to a user.
 */
public class IssueStub
{
    private final long id;
    private final String key;
    private final String summary;
    private final long projectId;
    private final String issueTypeId;
    private final String statusId;

    public IssueStub(final long id, final String key, final String summary, final long projectId,
                     final String issueTypeId, final String statusId)
    {
        this.id = id;
        this.key = Objects.requireNonNull(key, "key");
        this.summary = Objects.requireNonNull(summary, "summary");
        this.projectId = projectId;
        this.issueTypeId = Objects.requireNonNull(issueTypeId, "issueTypeId");
        this.statusId = Objects.requireNonNull(statusId, "statusId");
    }

    public long getId()
    {
        return id;
    }

    /**
     * The issue key, e.g. "DEMO-1".
     */
    public String getKey()
    {
        return key;
    }

    public String getSummary()
    {
        return summary;
    }

    public long getProjectId()
    {
        return projectId;
    }

    public String getIssueTypeId()
    {
        return issueTypeId;
    }

    public String getStatusId()
    {
        return statusId;
    }

    @Override
    public boolean equals(final Object o)
    {
        return o != null && o.getClass() == getClass() && id == ((IssueStub) o).id;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(id);
    }

    @Override
    public String toString()
    {
        return key + "{" + id + "}";
    }
}
