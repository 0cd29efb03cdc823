/*
 * Sends the found issues as an issues array of GsonSimpleIssue entries.
 */
package com.atlassian.rm.jpo.rest.service.issue;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GsonIssueGetResponse implements GsonEntity
{
    @Expose
    private GsonArrayList<GsonSimpleIssue> issues;

    private GsonIssueGetResponse()
    {
        /* for Gson */
    }

    /**
     * The given list goes through GsonLists.newArrayList, so the stored field is a GsonArrayList.
     */
    public GsonIssueGetResponse(final List<GsonSimpleIssue> issues)
    {
        this.issues = GsonLists.newArrayList(issues);
    }
}
