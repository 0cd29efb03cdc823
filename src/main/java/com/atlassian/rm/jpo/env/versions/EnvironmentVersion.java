/*
 * Immutable record of one project version: its ids, name, optional description, optional start and
 * release dates, release status and sequence. The constructor stores its arguments without checks,
 * so nulls, including null Optionals, reach the getters unchanged.
 */
package com.atlassian.rm.jpo.env.versions;

import com.atlassian.rm.jpo.env.projects.ReleaseStatus;

import java.util.Optional;

public final class EnvironmentVersion
{
    private final long id;
    /**
     * The owning project. getVersionsForProjects groups versions by this id, following the order
     * of the project ids the caller passes.
     */
    private final long projectId;
    private final String name;
    private final Optional<String> description;
    private final Optional<Long> startDate;
    private final Optional<Long> releaseDate;
    private final ReleaseStatus releaseStatus;
    /**
     * The version's position within its project. EnvironmentVersionService orders each project's
     * versions by this value after grouping them by project.
     */
    private final long sequence;

    public EnvironmentVersion(final long id, final long projectId, final String name, final Optional<String> description,
                              final Optional<Long> startDate, final Optional<Long> releaseDate,
                              final ReleaseStatus releaseStatus, final long sequence)
    {
        this.id = id;
        this.projectId = projectId;
        this.name = name;
        this.description = description;
        this.startDate = startDate;
        this.releaseDate = releaseDate;
        this.releaseStatus = releaseStatus;
        this.sequence = sequence;
    }

    public long getId()
    {
        return id;
    }

    public long getProjectId()
    {
        return projectId;
    }

    public String getName()
    {
        return name;
    }

    public Optional<String> getDescription()
    {
        return description;
    }

    /**
     * Epoch millis.
     */
    public Optional<Long> getStartDate()
    {
        return startDate;
    }

    /**
     * Epoch millis.
     */
    public Optional<Long> getReleaseDate()
    {
        return releaseDate;
    }

    public ReleaseStatus getReleaseStatus()
    {
        return releaseStatus;
    }

    public long getSequence()
    {
        return sequence;
    }
}
