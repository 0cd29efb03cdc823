package com.atlassian.rm.jpo.rest.service.priority;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.issuepriority.IssuePriority;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

public class GsonIssuePriority implements GsonEntity
{
    @Expose
    private String id;

    @Expose
    private String name;

    @Expose
    @Nullable
    private String iconUrl;

    @Expose
    @Nullable
    private String color;

    @Expose
    private long sequence;

    private GsonIssuePriority()
    {
        /* for Gson */
    }

    private GsonIssuePriority(final String id, final String name, @Nullable final String iconUrl,
                              @Nullable final String color, final long sequence)
    {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.color = color;
        this.sequence = sequence;
    }

    public static GsonIssuePriority from(final IssuePriority priority)
    {
        return new GsonIssuePriority(priority.getId(), priority.getName(), priority.getIconUrl().orElse(null),
                priority.getColor().orElse(null), priority.getSequence());
    }
}
