/*
 * Base value for an issue's identity: numeric id, key, summary, project id, issue type id and
 * status id. The class is not final so that FatIssueStub can extend it with more fields. All
 * fields are final and set once in the constructor.
 */
package com.atlassian.rm.jpo.env.issues;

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
        this.key = key;
        this.summary = summary;
        this.projectId = projectId;
        this.issueTypeId = issueTypeId;
        this.statusId = statusId;
    }

    public long getId()
    {
        return id;
    }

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
}
