/*
 * Serves project lookups by passing them to the environment project service, and builds deep
 * projects that pair each project with its components and releases. Releases come from the version
 * retrieval service, either for one plan and scenario or merged over several plans. toDeepProjects
 * joins them with the projects and their components, then hands the lot to a
 * DeepProjectTransformer built over the version order service. Looking up components by id loads
 * the components of every project and keeps the ones requested.
 */
package com.atlassian.rm.jpo.core.project;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.core.project.data.DeepProject;
import com.atlassian.rm.jpo.core.project.data.DeepProjectTransformer;
import com.atlassian.rm.jpo.core.project.data.EnrichedDeepEnvironmentProject;
import com.atlassian.rm.jpo.core.project.data.ProjectComponent;
import com.atlassian.rm.jpo.core.project.data.ProjectComponentTransformer;
import com.atlassian.rm.jpo.core.version.VersionOrderService;
import com.atlassian.rm.jpo.core.version.VersionRetrievalService;
import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.atlassian.rm.jpo.env.projects.EnvironmentProjectComponent;
import com.atlassian.rm.jpo.env.projects.EnvironmentProjectService;
import com.atlassian.rm.jpo.env.projects.JiraProject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.project.DefaultProjectService")
public class DefaultProjectService implements ProjectService
{
    private final EnvironmentProjectService environmentProjectService;
    private final VersionRetrievalService versionRetrievalService;
    private final VersionOrderService versionOrderService;

    @Autowired
    public DefaultProjectService(final EnvironmentProjectService environmentProjectService,
                                 final VersionRetrievalService versionRetrievalService,
                                 final VersionOrderService versionOrderService)
    {
        this.environmentProjectService = environmentProjectService;
        this.versionRetrievalService = versionRetrievalService;
        this.versionOrderService = versionOrderService;
    }

    @Override
    public List<JiraProject> findProjects(final String query) throws EnvironmentServiceException
    {
        return environmentProjectService.findProjects(query);
    }

    @Override
    public List<JiraProject> getProjectsById(final Collection<Long> projectIds) throws EnvironmentServiceException
    {
        return environmentProjectService.getProjectsById(projectIds);
    }

    @Override
    public List<DeepProject> getDeepProjectsById(final Collection<Long> projectIds, final Optional<Long> planId,
                                                 final Optional<Long> scenarioId) throws Exception
    {
        // Versions are fetched first, keyed by project id. toDeepProjects then fetches the
        // projects and their components.
        return toDeepProjects(projectIds, versionRetrievalService.getVersionsForProjects(projectIds, planId, scenarioId));
    }

    @Override
    public List<DeepProject> getDeepProjectsById(final Set<Long> projectIds, final Set<Long> planIds) throws Exception
    {
        // With no plans, releases are fetched once, with neither a plan nor a scenario.
        if (planIds.isEmpty())
        {
            return getDeepProjectsById(projectIds, Optional.empty(), Optional.empty());
        }
        // Merges every plan's versions per project. LinkedHashSet keeps a version returned by
        // several plans only once, by its equals and hashCode, and in the position where planIds
        // iteration first met it. For plans {1, 2} that both return version 7 of project 10,
        // project 10 holds 7 once.
        final Map<Long, Set<OrderKeyAwareVersion>> versions = new HashMap<>();
        for (Long planId : planIds)
        {
            versionRetrievalService.getVersionsForProjects(projectIds, Optional.of(planId), Optional.empty()).forEach(
                    (projectId, list) -> versions.computeIfAbsent(projectId, id -> new LinkedHashSet<>()).addAll(list));
        }
        return toDeepProjects(projectIds, versions);
    }

    // The result follows the order in which environmentProjectService returns the projects. A
    // project id that service does not return is dropped, even when versions were found for it.
    private List<DeepProject> toDeepProjects(final Collection<Long> projectIds,
                                             final Map<Long, ? extends Collection<OrderKeyAwareVersion>> versionsByProject)
            throws Exception
    {
        final List<JiraProject> projects = environmentProjectService.getProjectsById(projectIds);
        // Fetches the components of all projects in one call, then groups them by project id.
        final Map<Long, List<EnvironmentProjectComponent>> components = new HashMap<>();
        for (EnvironmentProjectComponent component : environmentProjectService.getComponents(projectIds))
        {
            components.computeIfAbsent(component.getProjectId(), projectId -> new ArrayList<>()).add(component);
        }
        // LinkedHashMap keeps the project order for the stream at the end. Each key is a new
        // wrapper object.
        final Map<EnrichedDeepEnvironmentProject, List<OrderKeyAwareVersion>> enrichedProjects = new LinkedHashMap<>();
        for (JiraProject project : projects)
        {
            final Collection<OrderKeyAwareVersion> versions = versionsByProject.get(project.getId());
            // No value here is null. A project without components gets an empty list, and one
            // without versions gets an empty ArrayList. Every project gets its own copy of its
            // versions.
            enrichedProjects.put(
                    new EnrichedDeepEnvironmentProject(project, components.getOrDefault(project.getId(), Collections.emptyList())),
                    versions == null ? new ArrayList<>() : new ArrayList<>(versions));
        }
        // The transformer gets the whole project-to-versions map, then maps each key to a
        // DeepProject below.
        final DeepProjectTransformer transformer = DeepProjectTransformer.create(versionOrderService, enrichedProjects);
        return enrichedProjects.keySet().stream().map(transformer).collect(Collectors.toList());
    }

    @Override
    public List<ProjectComponent> getProjectComponents(final Collection<Long> componentIds) throws EnvironmentServiceException
    {
        // A null query lists every project, as ProjectService documents. So the components of all
        // projects are loaded, even when only a few ids are requested.
        final List<Long> allProjectIds = environmentProjectService.findProjects(null).stream()
                .map(JiraProject::getId)
                .collect(Collectors.toList());
        // Indexes components by their own id. A later component with the same id replaces an
        // earlier one.
        final Map<Long, ProjectComponent> byId = new HashMap<>();
        for (EnvironmentProjectComponent component : environmentProjectService.getComponents(allProjectIds))
        {
            byId.put(component.getId(), ProjectComponentTransformer.INSTANCE.apply(component));
        }
        // The LinkedHashSet drops repeated requested ids and keeps first-request order. Ids
        // without a component are skipped, so [4, 9, 4] with no component 9 gives [component 4].
        return new LinkedHashSet<>(componentIds).stream().filter(byId::containsKey).map(byId::get).collect(Collectors.toList());
    }
}
