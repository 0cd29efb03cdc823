package com.atlassian.rm.jpo.core.hierarchy.data;

import java.util.List;

/**
 * The issue hierarchy of the plugin: its levels from the lowest (sub-tasks) upwards, each naming
 * the issue types that belong to it.
 */
public interface HierarchyConfiguration
{
    List<HierarchyLevel> getLevels();
}
