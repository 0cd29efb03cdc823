/*
 * Supplies the environment's configured hierarchy levels as a Gson-ready object. getData reads the
 * current configuration from the hierarchy service, converts each level with
 * GsonHierarchyLevel.TRANSFORMATION in the configuration's order, and wraps the list in a
 * GsonHierarchyInformation. The class keeps no state beyond the injected service, so every call
 * reads the configuration afresh.
 */
package com.atlassian.rm.jpo.plugin.views.common.data.hierarchy;

import com.atlassian.rm.common.plugin.views.common.data.common.GsonDataProvider;
import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;
import com.atlassian.rm.jpo.core.hierarchy.HierarchyConfigurationService;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;
import com.atlassian.rm.jpo.rest.service.hierarchy.GsonHierarchyLevel;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.plugin.views.common.data.hierarchy.HierarchyInformationProvider")
@EnvironmentPermissions
public class HierarchyInformationProvider implements GsonDataProvider<GsonHierarchyInformation>
{
    private final HierarchyConfigurationService hierarchyConfigurationService;

    @Autowired
    public HierarchyInformationProvider (HierarchyConfigurationService hierarchyConfigurationService)
    {
        this.hierarchyConfigurationService = hierarchyConfigurationService;
    }

    @Override
    public GsonHierarchyInformation getData () throws Exception
    {
        HierarchyConfiguration hierarchyConfiguration = hierarchyConfigurationService.get();
        // A configuration with no levels produces an empty list, not null, because
        // Collectors.toList always returns a list.
        List<GsonHierarchyLevel> gsonLevels = hierarchyConfiguration.getLevels()
                .stream()
                .map(GsonHierarchyLevel.TRANSFORMATION)
                .collect(Collectors.toList());
        return new GsonHierarchyInformation(gsonLevels);
    }
}
