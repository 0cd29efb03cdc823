package com.atlassian.rm.jpo.core.project;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.core.project.data.DeepProject;
import com.atlassian.rm.jpo.core.project.data.ProjectComponent;
import com.atlassian.rm.jpo.env.projects.JiraProject;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * The projects the current user can browse, alone or with their releases and components.
 */
public interface ProjectService
{
    /**
     * @return the projects whose name or key contains the query; all of them for a null or blank
     *         query
     */
    List<JiraProject> findProjects(String query) throws EnvironmentServiceException;

    /**
     * @return the known projects among the ids, in the order of the ids
     */
    List<JiraProject> getProjectsById(Collection<Long> projectIds) throws EnvironmentServiceException;

    /**
     * @return the known projects among the ids with their releases as the plan's scenario sees
     *         them (plain Jira releases without a plan)
     */
    List<DeepProject> getDeepProjectsById(Collection<Long> projectIds, Optional<Long> planId, Optional<Long> scenarioId)
            throws Exception;

    /**
     * @return the known projects among the ids with the releases of all the given plans
     */
    List<DeepProject> getDeepProjectsById(Set<Long> projectIds, Set<Long> planIds) throws Exception;

    /**
     * @return the components with the given component ids, in the order of the ids; unknown ids are left
     *         out
     */
    List<ProjectComponent> getProjectComponents(Collection<Long> componentIds) throws EnvironmentServiceException;
}
