/*
 * Mirrors an IssuePriorityScheme as a JSON entity holding the scheme id, the ids of its issue
 * priorities and the id of its default priority, which may be null. The static from method, also
 * exposed as TO_FUNCTION, builds it from the environment object, and the getters read the values
 * back.
 */
package com.atlassian.rm.jpo.rest.service.priority;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.issuepriority.IssuePriorityScheme;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * IssuePriorityScheme JSON Representation
 */
public class GsonIssuePriorityScheme implements GsonEntity
{
    @Expose
    private String id;

    @Expose
    private List<String> issuePriorityIds;

    @Expose
    private String defaultIssuePriorityId;

    public GsonIssuePriorityScheme(
            final String id,
            final List<String> issuePriorityIds,
            @Nullable final String defaultIssuePriorityId
    )
    {
        this.id = id;
        this.issuePriorityIds = issuePriorityIds;
        this.defaultIssuePriorityId = defaultIssuePriorityId;
    }

    /**
     * Leaves all three fields null, so a framework such as Gson can create an instance and then
     * fill the exposed fields.
     */
    @Deprecated
    public GsonIssuePriorityScheme() {}

    public String getId()
    {
        return this.id;
    }

    public List<String> getIssuePriorityIds()
    {
        return this.issuePriorityIds;
    }

    @Nullable
    public String getDefaultIssuePriorityId()
    {
        return defaultIssuePriorityId;
    }

    @SuppressWarnings ("unused")
    public static final Function<IssuePriorityScheme, GsonIssuePriorityScheme> TO_FUNCTION = GsonIssuePriorityScheme::from;

    /**
     * Takes each value straight from the scheme's getters. A null default priority id stays null
     * in the JSON entity.
     */
    public static GsonIssuePriorityScheme from(final IssuePriorityScheme issuePriorityScheme)
    {
        return new GsonIssuePriorityScheme(
                issuePriorityScheme.getId(),
                issuePriorityScheme.getIssuePriorityIds(),
                issuePriorityScheme.getDefaultIssuePriorityId());
    }
}
