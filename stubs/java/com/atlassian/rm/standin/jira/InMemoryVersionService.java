/*
 * Stand-in for Jira (the host application): the versions (releases) of its projects.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.projects.ReleaseStatus;
import com.atlassian.rm.jpo.env.versions.EnvironmentVersion;
import com.atlassian.rm.jpo.env.versions.EnvironmentVersionService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryVersionService")
public class InMemoryVersionService implements EnvironmentVersionService
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryVersionService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public List<EnvironmentVersion> getVersions(final Collection<Long> versionIds)
    {
        return jira.locked(d ->
        {
            final List<EnvironmentVersion> versions = new ArrayList<>();
            for (Long id : new LinkedHashSet<>(versionIds))
            {
                final Object[] found = id == null ? null : d.versionWithProject(id);
                if (found != null)
                {
                    final JiraData.Project project = (JiraData.Project) found[1];
                    versions.add(toVersion(project, (JiraData.Version) found[0]));
                }
            }
            return versions;
        });
    }

    @Override
    public List<EnvironmentVersion> getVersionsForProjects(final Collection<Long> projectIds)
    {
        return jira.locked(d ->
        {
            final List<EnvironmentVersion> versions = new ArrayList<>();
            for (Long projectId : new LinkedHashSet<>(projectIds))
            {
                final JiraData.Project project = projectId == null ? null : d.project(projectId);
                if (project != null)
                {
                    for (JiraData.Version version : project.versions)
                    {
                        versions.add(toVersion(project, version));
                    }
                }
            }
            return versions;
        });
    }

    @Override
    public long createVersion(final long projectId, final String name, @Nullable final String description,
                              @Nullable final Long startDate, @Nullable final Long releaseDate)
            throws EnvironmentServiceException
    {
        return jira.locked(d ->
        {
            final JiraData.Project project = d.project(projectId);
            if (project == null)
            {
                throw new EnvironmentEntityNotFoundException("No project with id " + projectId);
            }
            final JiraData.Version version = new JiraData.Version();
            version.id = d.newId();
            write(project, version, name, description, startDate, releaseDate);
            project.versions.add(version);
            return version.id;
        });
    }

    @Override
    public void updateVersion(final long versionId, final String name, @Nullable final String description,
                              @Nullable final Long startDate, @Nullable final Long releaseDate)
            throws EnvironmentServiceException
    {
        jira.locked(d ->
        {
            final Object[] found = d.versionWithProject(versionId);
            if (found == null)
            {
                throw new EnvironmentEntityNotFoundException("No version with id " + versionId);
            }
            write((JiraData.Project) found[1], (JiraData.Version) found[0], name, description, startDate, releaseDate);
            return null;
        });
    }

    @Override
    public boolean deleteVersion(final long versionId)
    {
        return jira.locked(d ->
        {
            final Object[] found = d.versionWithProject(versionId);
            if (found == null)
            {
                return false;
            }
            ((JiraData.Project) found[1]).versions.remove(found[0]);
            for (JiraData.Issue issue : d.issues)
            {
                issue.fixVersionIds.remove(versionId);
            }
            return true;
        });
    }

    private static void write(final JiraData.Project project, final JiraData.Version version, final String name,
                              @Nullable final String description, @Nullable final Long startDate,
                              @Nullable final Long releaseDate) throws EnvironmentServiceException
    {
        if (name == null || name.trim().isEmpty())
        {
            throw new EnvironmentServiceException("A version needs a name");
        }
        for (JiraData.Version other : project.versions)
        {
            if (other != version && other.name.equalsIgnoreCase(name.trim()))
            {
                throw new EnvironmentServiceException("Project " + project.key + " already has a version " + name.trim());
            }
        }
        if (startDate != null && releaseDate != null && startDate > releaseDate)
        {
            throw new EnvironmentServiceException("A version cannot be released before it starts");
        }
        version.name = name.trim();
        version.description = description;
        version.startDate = startDate;
        version.releaseDate = releaseDate;
    }

    private static EnvironmentVersion toVersion(final JiraData.Project project, final JiraData.Version version)
    {
        final ReleaseStatus status = version.archived ? ReleaseStatus.ARCHIVED
            : version.released ? ReleaseStatus.RELEASED : ReleaseStatus.UNRELEASED;
        return new EnvironmentVersion(version.id, project.id, version.name, Optional.ofNullable(version.description),
            Optional.ofNullable(version.startDate), Optional.ofNullable(version.releaseDate), status,
            project.versions.indexOf(version) + 1);
    }
}
