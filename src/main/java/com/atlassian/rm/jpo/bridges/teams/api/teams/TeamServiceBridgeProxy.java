/*
 * Holds every TeamServiceBridge that Spring injects. On each get call it returns the first bridge
 * whose class carries a SupportedVersions annotation with all() true. The choice is made again on
 * every call, not cached. If no bridge qualifies, get throws PluginNotAvailableException.
 */
package com.atlassian.rm.jpo.bridges.teams.api.teams;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.teams.api.team.TeamService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

// Picks the TeamServiceBridge whose @SupportedVersions admits the installed team-management plugin.
@Component("com.atlassian.rm.jpo.bridges.teams.api.teams.TeamServiceBridgeProxy")
public class TeamServiceBridgeProxy
{
    private final List<TeamServiceBridge> bridges;
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    @Autowired
    public TeamServiceBridgeProxy(final List<TeamServiceBridge> bridges,
                                  final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bridges = bridges;
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    public TeamServiceBridge get() throws PluginNotAvailableException
    {
        bundleServiceAccessorProvider.createServiceAccessor(TeamService.class);

        // findFirst keeps the order of the list, so when several bridges qualify the earliest one
        // in the injected list wins.
        final Optional<TeamServiceBridge> bridge = bridges.stream()
                .filter(TeamServiceBridgeProxy::admitsInstalledVersion)
                .findFirst();
        if (!bridge.isPresent())
        {
            throw new PluginNotAvailableException("No team service bridge supports the installed team-management plugin.");
        }
        return bridge.get();
    }

    private static boolean admitsInstalledVersion(final TeamServiceBridge bridge)
    {
        // Spring's AnnotationUtils.findAnnotation also searches superclasses and interfaces, so an
        // inherited annotation counts; it returns null when none is found.
        final SupportedVersions supportedVersions = AnnotationUtils.findAnnotation(bridge.getClass(), SupportedVersions.class);
        // A bridge without the annotation is never chosen, whatever its class.
        return supportedVersions != null && supportedVersions.all();
    }
}
