/*
 * Turns an IssueLinkQueryResult into JSON holding the result's links and issues. Each list is
 * mapped element by element into its Gson form through a static factory.
 */
package com.atlassian.rm.jpo.rest.service.issuelinks;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.jpo.core.customfields.CustomFieldValueTransformer;
import com.atlassian.rm.jpo.core.issuelink.data.IssueLinkQueryResult;
import com.atlassian.rm.jpo.rest.service.backlog.GsonIssue;
import com.google.gson.annotations.Expose;

import java.util.stream.Collectors;

public class GsonIssueLinkQueryResponse implements GsonEntity
{
    @Expose
    private GsonArrayList<GsonMergedIssueLink> issueLinks;

    @Expose
    private GsonArrayList<GsonIssue> issues;

    private GsonIssueLinkQueryResponse()
    {
        /* for Gson */
    }

    /**
     * Links map through GsonMergedIssueLink.TO_GSON, and issues map through GsonIssue.to with the
     * given transformer, which only the issue list uses. Both lists keep the result's order; each
     * is collected into a List and then into a GsonArrayList.
     */
    public static GsonIssueLinkQueryResponse from(final IssueLinkQueryResult result,
                                                  final CustomFieldValueTransformer customFieldValueTransformer)
    {
        final GsonIssueLinkQueryResponse gson = new GsonIssueLinkQueryResponse();
        gson.issueLinks = GsonLists.newArrayList(result.getIssueLinks().stream().map(GsonMergedIssueLink.TO_GSON)
                .collect(Collectors.toList()));
        gson.issues = GsonLists.newArrayList(result.getIssues().stream().map(GsonIssue.to(customFieldValueTransformer))
                .collect(Collectors.toList()));
        return gson;
    }
}
