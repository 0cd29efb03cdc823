package com.atlassian.rm.jpo.rest.service.issuetypes;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.issuetypes.IssueType;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

public class GsonIssueType implements GsonEntity
{
    public static final Function<IssueType, GsonIssueType> FROM_FUNCTION = GsonIssueType::from;

    @Expose
    private String id;

    @Expose
    private String name;

    @Expose
    @Nullable
    private String description;

    @Expose
    @Nullable
    private String iconUrl;

    @Expose
    private boolean subTask;

    @Expose
    private boolean epic;

    private GsonIssueType()
    {
        /* for Gson */
    }

    private GsonIssueType(final String id, final String name, @Nullable final String description,
                          @Nullable final String iconUrl, final boolean subTask, final boolean epic)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
        this.subTask = subTask;
        this.epic = epic;
    }

    public static GsonIssueType from(final IssueType issueType)
    {
        return new GsonIssueType(issueType.getId(), issueType.getName(), issueType.getDescription().orElse(null),
                issueType.getIconUrl().orElse(null), issueType.isSubTask(), issueType.isEpic());
    }
}
