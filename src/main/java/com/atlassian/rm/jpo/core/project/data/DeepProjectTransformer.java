/*
 * Converts enriched environment projects into deep projects whose version lists follow one shared
 * order. The static factory collects every project's versions, has the version order service sort
 * them all in a single call, and splits the sorted list back per project. The resulting immutable
 * map is the transformer's only state. apply reads the precomputed list for a project and combines
 * it with the project's fields and transformed components into a DefaultDeepProject.
 */
package com.atlassian.rm.jpo.core.project.data;

import com.atlassian.rm.jpo.core.version.VersionOrderService;
import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.atlassian.rm.jpo.core.version.data.Version;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class DeepProjectTransformer implements Function<EnrichedDeepEnvironmentProject, DeepProject>
{
    private final ImmutableMap<EnrichedDeepEnvironmentProject, List<OrderKeyAwareVersion>> orderedVersionsForProjects;

    private DeepProjectTransformer(final ImmutableMap<EnrichedDeepEnvironmentProject, List<OrderKeyAwareVersion>> orderedVersionsForProjects)
    {
        this.orderedVersionsForProjects = orderedVersionsForProjects;
    }

    public static DeepProjectTransformer create(final VersionOrderService versionOrderService,
            final Map<EnrichedDeepEnvironmentProject, List<OrderKeyAwareVersion>> projects) throws Exception
    {
        final ImmutableMap<EnrichedDeepEnvironmentProject, List<OrderKeyAwareVersion>> orderedVersionsForProjects =
                calculateOrderedVersionsForProjects(versionOrderService, projects);
        return new DeepProjectTransformer(orderedVersionsForProjects);
    }

    @Override
    public DeepProject apply(final EnrichedDeepEnvironmentProject project)
    {
        // Only a map lookup happens here, so no ordering work is repeated per project; the project
        // must be one of the keys passed to create, since ImmutableMap.get returns null otherwise.
        final List<OrderKeyAwareVersion> orderedkeyAwareVersions = orderedVersionsForProjects.get(project);
        final List<ProjectComponent> components = project.getComponents().stream()
                .map(ProjectComponentTransformer.INSTANCE)
                .collect(Collectors.toList());
        return new DefaultDeepProject(
                project.getId(),
                project.getKey(),
                project.getName(),
                project.getAvatarUrl(),
                orderedkeyAwareVersions,
                project.getIssueTypeIds(),
                project.getIssueStatusIds(),
                components);
    }

    private static ImmutableMap<EnrichedDeepEnvironmentProject, List<OrderKeyAwareVersion>> calculateOrderedVersionsForProjects(final VersionOrderService versionOrderService,
            final Map<EnrichedDeepEnvironmentProject, List<OrderKeyAwareVersion>> projects) throws Exception
    {
        final List<OrderKeyAwareVersion> allVersions = new ArrayList<>();
        // Records the owning project of each version so the globally sorted versions can be routed
        // back; if an equal version appears under two projects, the later put wins.
        final Map<Version, EnrichedDeepEnvironmentProject> versionToProjectMap = new HashMap<>();
        for (Map.Entry<EnrichedDeepEnvironmentProject, List<OrderKeyAwareVersion>> entry : projects.entrySet())
        {
            allVersions.addAll(entry.getValue());
            for (Version version : entry.getValue())
            {
                versionToProjectMap.put(version, entry.getKey());
            }
        }

        final List<OrderKeyAwareVersion> allVersionsOrdered = versionOrderService.getOrderedVersions(allVersions);

        final Map<EnrichedDeepEnvironmentProject, List<OrderKeyAwareVersion>> orderedVersionsForProjects = new HashMap<>();
        for (EnrichedDeepEnvironmentProject project : projects.keySet())
        {
            orderedVersionsForProjects.put(project, new ArrayList<>());
        }
        // Walking the sorted list in order keeps each project's versions in their global relative
        // order, e.g. A has v1 and v3, B has v2, and the service returns v2, v1, v3, giving A [v1,
        // v3] and B [v2].
        for (OrderKeyAwareVersion version : allVersionsOrdered)
        {
            final EnrichedDeepEnvironmentProject project = versionToProjectMap.get(version);
            orderedVersionsForProjects.get(project).add(version);
        }
        // copyOf fixes the map's entries, but the per-project ArrayLists inside it stay mutable.
        return ImmutableMap.copyOf(orderedVersionsForProjects);
    }
}
