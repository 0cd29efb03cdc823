/*
 * An immutable request to add issue sources to one plan and remove others from it in a single
 * call.
 */
package com.atlassian.rm.jpo.core.issuesource;

import com.google.common.collect.ImmutableList;

import java.util.Collection;

public final class AddRemoveIssueSourcesRequest
{
    private final long planId;
    private final ImmutableList<CreateIssueSourceRequest> sourceCreationRequests;
    private final ImmutableList<Long> sourceIdsToRemove;

    public AddRemoveIssueSourcesRequest(final long planId, final Collection<CreateIssueSourceRequest> sourceCreationRequests,
                                        final Collection<Long> sourceIdsToRemove)
    {
        this.planId = planId;
        // ImmutableList.copyOf takes a snapshot, so later changes to the caller's collections do
        // not reach the request. It throws NullPointerException for a null collection or a null
        // element.
        this.sourceCreationRequests = ImmutableList.copyOf(sourceCreationRequests);
        this.sourceIdsToRemove = ImmutableList.copyOf(sourceIdsToRemove);
    }

    public long getPlanId()
    {
        return planId;
    }

    public ImmutableList<CreateIssueSourceRequest> getSourceCreationRequests()
    {
        return sourceCreationRequests;
    }

    public ImmutableList<Long> getSourceIdsToRemove()
    {
        return sourceIdsToRemove;
    }
}
