/*
 * Contract for looking up projects by text query or by id and for listing their components, with
 * failures reported as EnvironmentServiceException.
 */
package com.atlassian.rm.jpo.env.projects;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

public interface EnvironmentProjectService
{
    /**
     * The projects whose name or key contains the query, ignoring case, ordered by name. A null or
     * blank query returns every project.
     */
    List<JiraProject> findProjects(@Nullable String query) throws EnvironmentServiceException;

    /**
     * The known projects among the ids, in the order of the ids.
     */
    List<JiraProject> getProjectsById(Collection<Long> projectIds) throws EnvironmentServiceException;

    /**
     * A missing project is returned as an empty result rather than as an exception.
     */
    Optional<JiraProject> getProject(long projectId) throws EnvironmentServiceException;

    /**
     * The components of the projects, by project in the given order, then by name.
     */
    List<EnvironmentProjectComponent> getComponents(Collection<Long> projectIds) throws EnvironmentServiceException;
}
