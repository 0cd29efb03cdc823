/*
 * Holds an optional list of issue source ids for a plan request.
 */
package com.atlassian.rm.jpo.rest.service.issuesource;

import com.atlassian.rm.jpo.rest.common.GsonPlanRequest;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class GsonIssueSourcesRequest extends GsonPlanRequest
{
    @Expose
    @Nullable
    private List<Long> sourceIds;

    @Deprecated // for Gson
    private GsonIssueSourcesRequest()
    {
    }

    public List<Long> getSourceIds()
    {
        // A missing list reads as a new empty list, so callers never get null. When the list was
        // sent, the deserialized list itself is returned.
        return sourceIds == null ? new ArrayList<>() : sourceIds;
    }
}
