/*
 * Turns a core IssuePriority into the JSON shape the REST layer sends, through the static from
 * factory. The private constructor is left for Gson.
 */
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

    public static GsonIssuePriority from(final IssuePriority priority)
    {
        final GsonIssuePriority gson = new GsonIssuePriority();
        gson.id = priority.getId();
        gson.name = priority.getName();
        // An absent optional icon URL or color becomes a null field, matching the @Nullable marks
        // on these two fields.
        gson.iconUrl = priority.getIconUrl().orElse(null);
        gson.color = priority.getColor().orElse(null);
        gson.sequence = priority.getSequence();
        return gson;
    }
}
