/*
 * Being a plain HashMap, it is mutable, unsynchronized and allows null keys and values. The copy
 * constructor copies the entries and shares the DefaultEstimate objects rather than cloning them.
 */
package com.atlassian.rm.jpo.core.plan.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The default estimates of a plan, keyed by hierarchy level (0 for the lowest level of the
 * hierarchy configuration, counting upwards). A level without an entry has no default estimate.
 */
public class HierarchyLevelToDefaultEstimateMap extends HashMap<Integer, DefaultEstimate>
{
    public HierarchyLevelToDefaultEstimateMap()
    {
    }

    public HierarchyLevelToDefaultEstimateMap(final Map<Integer, ? extends DefaultEstimate> estimates)
    {
        super(estimates);
    }
}
