/*
 * Service contract for the hierarchy setting; unlike the persistence layer, get falls back to a
 * default instead of returning empty.
 */
package com.atlassian.rm.jpo.core.hierarchy;

import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;

public interface HierarchyConfigurationService
{
    void set(HierarchyConfiguration hierarchyConfiguration) throws Exception;

    /**
     * @return the stored hierarchy, or the default one built from the environment's issue types
     */
    HierarchyConfiguration get() throws Exception;

    /**
     * @return the hierarchy with every issue type of the environment placed on a level
     */
    HierarchyConfiguration getEnrichedHierarchy() throws Exception;
}
