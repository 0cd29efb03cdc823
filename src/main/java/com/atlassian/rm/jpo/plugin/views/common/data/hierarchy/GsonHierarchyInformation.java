/*
 * Carries the hierarchy levels to the page as a Gson-serialised entity.
 */
package com.atlassian.rm.jpo.plugin.views.common.data.hierarchy;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.rest.service.hierarchy.GsonHierarchyLevel;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Page data: the levels of the issue hierarchy, lowest first.
 */
public class GsonHierarchyInformation implements GsonEntity
{
    @Expose
    private List<GsonHierarchyLevel> levels;

    /**
     * A private no-arg constructor that Gson can use when it creates instances.
     */
    @Deprecated
    private GsonHierarchyInformation()
    {
    }

    public GsonHierarchyInformation(final List<GsonHierarchyLevel> levels)
    {
        this.levels = levels;
    }
}
