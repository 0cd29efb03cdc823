/*
 * Storage contract for the single hierarchy configuration: set writes it whole and get reads it
 * back.
 */
package com.atlassian.rm.jpo.core.hierarchy;

import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;

import java.util.Optional;

public interface HierarchyConfigurationPersistence
{
    void set(HierarchyConfiguration hierarchyConfiguration) throws Exception;

    /**
     * @return empty when none has been stored
     */
    Optional<HierarchyConfiguration> get() throws Exception;
}
