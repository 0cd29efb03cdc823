package com.atlassian.rm.jpo.core.hierarchy;

import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;

import java.util.Optional;

/**
 * Stores the issue hierarchy.
 */
public interface HierarchyConfigurationPersistence
{
    /**
     * Replaces the stored hierarchy.
     */
    void set(HierarchyConfiguration hierarchyConfiguration) throws Exception;

    /**
     * @return the stored hierarchy, or empty when none has been stored
     */
    Optional<HierarchyConfiguration> get() throws Exception;
}
