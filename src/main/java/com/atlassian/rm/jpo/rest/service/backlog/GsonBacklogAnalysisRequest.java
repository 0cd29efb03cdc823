/*
 * Gson body for the backlog analysis call: all the fields of the backlog request plus the key of
 * the issue to analyse.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * Asks why the issues around one issue are or are not in a scenario's backlog: the backlog request
 * plus {"issueKey": item key of the issue}.
 */
public class GsonBacklogAnalysisRequest extends GsonBacklogRequest
{
    @Expose
    @Nullable
    private String issueKey;

    private GsonBacklogAnalysisRequest()
    {
        /* for Gson */
    }

    /**
     * Null when the body has no issueKey; not validated here.
     */
    @Nullable
    public String getIssueKey()
    {
        return issueKey;
    }
}
