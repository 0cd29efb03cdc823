/*
 * Carries issue types and the optional epic type id to the page as Gson-serialised data.
 */
package com.atlassian.rm.jpo.plugin.views.common.data.issuetypes;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.rest.service.issuetypes.GsonIssueType;
import com.google.gson.annotations.Expose;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Page data: the issue types that are not sub-tasks, and the id of the epic type if there is one.
 */
public class GsonIssueTypeInformation implements GsonEntity
{
    @Expose
    private List<GsonIssueType> issueTypes;

    /**
     * Null when there is no epic type. Gson leaves null fields out unless it is set to serialise
     * nulls.
     */
    @Expose
    @Nullable
    private String epicIssueTypeId;

    @Deprecated
    private GsonIssueTypeInformation()
    {
    }

    /**
     * The list is stored as passed, not copied.
     */
    public GsonIssueTypeInformation(final List<GsonIssueType> issueTypes, @Nullable final String epicIssueTypeId)
    {
        this.issueTypes = issueTypes;
        this.epicIssueTypeId = epicIssueTypeId;
    }
}
