/*
 * Turns a JiraFilter into JSON with its id, name, JQL and owner key. Instances come only from Gson
 * or from the TRANSFORMATION function.
 */
package com.atlassian.rm.jpo.rest.service.filters;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.filters.JiraFilter;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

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

    private GsonFilter(final JiraFilter filter)
    {
        this.id = filter.getId();
        this.name = filter.getName();
        this.jql = filter.getJql();
        // A filter without an owner gets null here.
        this.ownerKey = filter.getOwnerKey().orElse(null);
    }

    /**
     * A constructor reference to the private constructor, for mapping collections of filters.
     */
    public static final Function<JiraFilter, GsonFilter> TRANSFORMATION = GsonFilter::new;
}
