/*
 * Response wrapper built from a list of issue stubs, serialized by Gson as one "issues" array.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The requested issues that are not in the plan: {"issues": [...]}.
 */
public class GsonHiddenIssuesResponse implements GsonEntity
{
    @Expose
    private List<GsonIssueStub> issues;

    private GsonHiddenIssuesResponse()
    {
        /* for Gson */
    }

    public GsonHiddenIssuesResponse(final List<GsonIssueStub> issues)
    {
        // Stores the list reference itself; later changes to that list show up in the JSON.
        this.issues = issues;
    }
}
