/*
 * An immutable request to create one issue source in a plan from a description.
 */
package com.atlassian.rm.jpo.core.issuesource;

import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;

import java.util.Objects;

public final class CreateIssueSourceRequest
{
    private final long planId;
    private final IssueSourceDescription description;

    public CreateIssueSourceRequest(final long planId, final IssueSourceDescription description)
    {
        this.planId = planId;
        // A null description fails here with a NullPointerException whose message is
        // "description"; planId is not checked.
        this.description = Objects.requireNonNull(description, "description");
    }

    public long getPlanId()
    {
        return planId;
    }

    public IssueSourceDescription getDescription()
    {
        return description;
    }
}
