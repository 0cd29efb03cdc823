/*
 * Converts the JSON body of a hierarchy configuration update into the core HierarchyConfiguration.
 * The level list is required; each GsonHierarchyLevel is converted in order, and the converted
 * levels form a DefaultHierarchyConfiguration.
 */
package com.atlassian.rm.jpo.rest.service.hierarchy;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.hierarchy.data.DefaultHierarchyConfiguration;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyLevel;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GsonSetHierarchyConfigurationRequest implements GsonEntity
{
    @Expose
    private List<GsonHierarchyLevel> levels;

    @Deprecated
    private GsonSetHierarchyConfigurationRequest()
    {
    }

    GsonSetHierarchyConfigurationRequest(final List<GsonHierarchyLevel> levels)
    {
        this.levels = levels;
    }

    public HierarchyConfiguration toSystemRequest() throws DataValidationException
    {
        // levels is checked here, before levels.size() and the loop dereference it.
        Validation.notNull(levels);

        List<HierarchyLevel> hierarchyLevels = new ArrayList<>(levels.size());
        // The input order of levels is kept. If any one level fails to convert, the exception
        // propagates and no configuration is built.
        for (GsonHierarchyLevel gsonLevel : levels)
        {
            hierarchyLevels.add(gsonLevel.toHierarchyLevel());
        }

        return new DefaultHierarchyConfiguration(hierarchyLevels);
    }
}
