/*
 * Builds the JSON view of an issue status. from copies the id and name, turns an absent
 * description or icon URL into null, and reduces the category to its key.
 */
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
    /**
     * A Function for mapping collections of statuses; from is also public for single use.
     */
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

    public static GsonIssueStatus from(final IssueStatus status)
    {
        final GsonIssueStatus gson = new GsonIssueStatus();
        gson.id = status.getId();
        gson.name = status.getName();
        gson.description = status.getDescription().orElse(null);
        gson.iconUrl = status.getIconUrl().orElse(null);
        // Only the category key is sent, not the category object; a status in the done category
        // sends "done".
        gson.category = status.getCategory().getKey();
        return gson;
    }
}
