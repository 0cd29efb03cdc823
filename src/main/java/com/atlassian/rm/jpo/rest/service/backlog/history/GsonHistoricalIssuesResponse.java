/*
 * Wraps a list of GsonHistoricalIssue entries as the issues array of a response; the public
 * constructor sets it and no getter reads it back.
 */
package com.atlassian.rm.jpo.rest.service.backlog.history;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The completed issues of a plan or scenario: {"issues": [...]}.
 */
public class GsonHistoricalIssuesResponse implements GsonEntity
{
    @Expose
    private List<GsonHistoricalIssue> issues;

    private GsonHistoricalIssuesResponse()
    {
        /* for Gson */
    }

    public GsonHistoricalIssuesResponse(final List<GsonHistoricalIssue> issues)
    {
        this.issues = issues;
    }
}
