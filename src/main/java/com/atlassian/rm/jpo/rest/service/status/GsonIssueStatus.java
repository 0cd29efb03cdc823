package com.atlassian.rm.jpo.rest.service.status;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.issuestatus.IssueStatus;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * JSON form of a Jira status. The category is its key: "new", "indeterminate" or "done".
 */
public class GsonIssueStatus implements GsonEntity
{
    public static final Function<IssueStatus, GsonIssueStatus> TO_FUNCTION = GsonIssueStatus::from;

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
    private String category;

    private GsonIssueStatus()
    {
        /* for Gson */
    }

    private GsonIssueStatus(final String id, final String name, @Nullable final String description,
                            @Nullable final String iconUrl, final String category)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
        this.category = category;
    }

    public static GsonIssueStatus from(final IssueStatus status)
    {
        return new GsonIssueStatus(status.getId(), status.getName(), status.getDescription().orElse(null),
                status.getIconUrl().orElse(null), status.getCategory().getKey());
    }
}
