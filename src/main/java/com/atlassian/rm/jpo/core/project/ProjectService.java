/*
 * Project lookups for planning code: plain Jira projects by search or by id, deep projects that
 * carry their components and releases, and components by id.
 */
package com.atlassian.rm.jpo.core.project;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.core.project.data.DeepProject;
import com.atlassian.rm.jpo.core.project.data.ProjectComponent;
import com.atlassian.rm.jpo.env.projects.JiraProject;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface ProjectService
{
    /**
     * @return the projects whose name or key contains the query; all for a null or blank one
     */
    List<JiraProject> findProjects(String query) throws EnvironmentServiceException;

    List<JiraProject> getProjectsById(Collection<Long> projectIds) throws EnvironmentServiceException;

    /**
     * @return the projects with their releases as the scenario sees them (Jira's without a plan)
     */
    List<DeepProject> getDeepProjectsById(Collection<Long> projectIds, Optional<Long> planId, Optional<Long> scenarioId)
            throws Exception;

    /**
     * Gives the releases of all given plans, merged per project. An empty plan set falls back to
     * the plan-less lookup that the overload above describes.
     */
    List<DeepProject> getDeepProjectsById(Set<Long> projectIds, Set<Long> planIds) throws Exception;

    /**
     * @return the components with the given component ids, in their order
     */
    List<ProjectComponent> getProjectComponents(Collection<Long> componentIds) throws EnvironmentServiceException;
}
