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

    private GsonIssueLinkQueryResponse(final GsonArrayList<GsonMergedIssueLink> issueLinks,
                                       final GsonArrayList<GsonIssue> issues)
    {
        this.issueLinks = issueLinks;
        this.issues = issues;
    }

    public static GsonIssueLinkQueryResponse from(final IssueLinkQueryResult result,
                                                  final CustomFieldValueTransformer customFieldValueTransformer)
    {
        return new GsonIssueLinkQueryResponse(
                GsonLists.newArrayList(result.getIssueLinks().stream()
                        .map(GsonMergedIssueLink.TO_GSON)
                        .collect(Collectors.toList())),
                GsonLists.newArrayList(result.getIssues().stream()
                        .map(GsonIssue.to(customFieldValueTransformer))
                        .collect(Collectors.toList())));
    }
}
