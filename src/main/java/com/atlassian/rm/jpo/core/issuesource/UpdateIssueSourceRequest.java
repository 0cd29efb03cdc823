/*
 * An immutable request to replace the description of one issue source, identified by plan id and
 * source id.
 */
package com.atlassian.rm.jpo.core.issuesource;

import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;

import java.util.Objects;

public final class UpdateIssueSourceRequest
{
    private final long planId;
    private final long issueSourceId;
    private final IssueSourceDescription description;

    public UpdateIssueSourceRequest(final long planId, final long issueSourceId, final IssueSourceDescription description)
    {
        this.planId = planId;
        this.issueSourceId = issueSourceId;
        // Only the description is checked for null here; the two ids are primitives and are not
        // range checked.
        this.description = Objects.requireNonNull(description, "description");
    }

    public long getPlanId()
    {
        return planId;
    }

    public long getIssueSourceId()
    {
        return issueSourceId;
    }

    public IssueSourceDescription getDescription()
    {
        return description;
    }
}
