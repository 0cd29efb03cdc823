/*
 * Sends the hierarchy levels as the levels array, in the order of the given list.
 */
package com.atlassian.rm.jpo.rest.service.hierarchy;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GsonHierarchyConfiguration implements GsonEntity
{
    @Expose
    private List<GsonHierarchyLevel> levels;

    @Deprecated // for Gson
    private GsonHierarchyConfiguration()
    {
    }

    public GsonHierarchyConfiguration(final List<GsonHierarchyLevel> levels)
    {
        this.levels = levels;
    }
}
