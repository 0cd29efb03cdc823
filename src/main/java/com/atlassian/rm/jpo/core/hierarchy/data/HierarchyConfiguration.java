/*
 * Ordered list of hierarchy levels, so index zero is the lowest level.
 */
package com.atlassian.rm.jpo.core.hierarchy.data;

import java.util.List;

/**
 * The levels from the lowest (sub-tasks) upwards.
 */
public interface HierarchyConfiguration
{
    List<HierarchyLevel> getLevels();
}
