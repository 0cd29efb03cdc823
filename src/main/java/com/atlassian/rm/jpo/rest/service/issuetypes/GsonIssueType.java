/*
 * Serializable view of an issue type, copied from IssueType through from or FROM_FUNCTION.
 */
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

    public static GsonIssueType from(final IssueType issueType)
    {
        final GsonIssueType gson = new GsonIssueType();
        gson.id = issueType.getId();
        gson.name = issueType.getName();
        // The Optional description and icon URL are flattened to null when absent, because Gson
        // fields hold plain values.
        gson.description = issueType.getDescription().orElse(null);
        gson.iconUrl = issueType.getIconUrl().orElse(null);
        // subTask and epic are primitives, so they are always written. On an object that has not
        // been filled they default to false.
        gson.subTask = issueType.isSubTask();
        gson.epic = issueType.isEpic();
        return gson;
    }
}
