/*
 * Maps hierarchy levels to default estimates for JSON. Whole maps are converted in both
 * directions, one entry at a time, through the transformations on GsonDefaultEstimates.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.basics.gson.entities.GsonHashMap;
import com.atlassian.rm.jpo.core.plan.data.DefaultEstimate;
import com.atlassian.rm.jpo.core.plan.data.HierarchyLevelToDefaultEstimateMap;

import java.util.Map;

public class GsonHierarchyLevelToDefaultEstimateMap extends GsonHashMap<Integer, GsonDefaultEstimates>
{
    @Deprecated // for Gson
    private GsonHierarchyLevelToDefaultEstimateMap()
    {
    }

    /**
     * Builds a new map with the same keys. Each value is converted, so the result has as many
     * entries as the input.
     */
    public static GsonHierarchyLevelToDefaultEstimateMap fromSystemHashMap(final HierarchyLevelToDefaultEstimateMap estimates)
    {
        final GsonHierarchyLevelToDefaultEstimateMap result = new GsonHierarchyLevelToDefaultEstimateMap();
        for (Map.Entry<Integer, DefaultEstimate> entry : estimates.entrySet())
        {
            result.put(entry.getKey(), GsonDefaultEstimates.FROM_SYSTEM_ENTITY_TRANSFORMATION.apply(entry.getValue()));
        }
        return result;
    }

    /**
     * Reads this deserialized map. An empty map gives an empty HierarchyLevelToDefaultEstimateMap.
     */
    public HierarchyLevelToDefaultEstimateMap toSystemHashMap()
    {
        final HierarchyLevelToDefaultEstimateMap result = new HierarchyLevelToDefaultEstimateMap();
        for (Map.Entry<Integer, GsonDefaultEstimates> entry : entrySet())
        {
            result.put(entry.getKey(), GsonDefaultEstimates.TO_SYSTEM_ENTITY_TRANSFORMATION.apply(entry.getValue()));
        }
        return result;
    }
}
