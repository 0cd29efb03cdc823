/*
 * Bundles all issue priorities and priority schemes into one JSON answer. It is built only through
 * from, which maps each core list element by element into a GsonArrayList.
 */
package com.atlassian.rm.jpo.rest.service.priority;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.jpo.env.issuepriority.IssuePriorityInformation;
import com.google.gson.annotations.Expose;

import java.util.stream.Collectors;

public class GsonIssuePriorityInformation implements GsonEntity
{
    @Expose
    private GsonArrayList<GsonIssuePriority> issuePriorities;

    @Expose
    private GsonArrayList<GsonIssuePriorityScheme> issuePrioritySchemes;

    private GsonIssuePriorityInformation()
    {
        /* for Gson */
    }

    public static GsonIssuePriorityInformation from(final IssuePriorityInformation information)
    {
        final GsonIssuePriorityInformation gson = new GsonIssuePriorityInformation();
        // Priorities go through GsonIssuePriority.from and schemes through
        // GsonIssuePriorityScheme.TO_FUNCTION. Both keep the stream order of the core lists they
        // come from.
        gson.issuePriorities = GsonLists.newArrayList(information.getIssuePriorities().stream()
                .map(GsonIssuePriority::from).collect(Collectors.toList()));
        gson.issuePrioritySchemes = GsonLists.newArrayList(information.getIssuePrioritySchemes().stream()
                .map(GsonIssuePriorityScheme.TO_FUNCTION).collect(Collectors.toList()));
        return gson;
    }
}
