package com.atlassian.rm.jpo.rest.service.filters;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.filters.JiraFilter;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * A saved issue filter the user can choose as an issue source.
 */
public class GsonFilter implements GsonEntity
{
    @Expose
    private Long id;

    @Expose
    private String name;

    @Expose
    private String jql;

    @Expose
    @Nullable
    private String ownerKey;

    @Deprecated // for Gson
    private GsonFilter()
    {
    }

    public GsonFilter(final Long id, final String name, final String jql, @Nullable final String ownerKey)
    {
        this.id = id;
        this.name = name;
        this.jql = jql;
        this.ownerKey = ownerKey;
    }

    public static final Function<JiraFilter, GsonFilter> TRANSFORMATION = filter ->
            new GsonFilter(filter.getId(), filter.getName(), filter.getJql(), filter.getOwnerKey().orElse(null));
}
