/*
 * Reads, creates, updates and deletes project versions in the environment. Reads work in bulk, by
 * version ids or by project ids. The writes take boxed, nullable values for the description and
 * dates instead of Optionals. Every call can throw EnvironmentServiceException.
 */
package com.atlassian.rm.jpo.env.versions;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Each method handles a missing version differently: getVersions drops unknown ids, so its result
 * can be shorter than the input; updateVersion throws for an unknown id; deleteVersion returns
 * false.
 */
public interface EnvironmentVersionService
{
    /**
     * The known versions among the ids, in the order of the ids.
     */
    List<EnvironmentVersion> getVersions(Collection<Long> versionIds) throws EnvironmentServiceException;

    /**
     * The versions of the projects, by project in the given order, then by sequence.
     */
    List<EnvironmentVersion> getVersionsForProjects(Collection<Long> projectIds) throws EnvironmentServiceException;

    /**
     * Adds an unreleased version at the end of the project's versions and returns its id.
     */
    long createVersion(long projectId, String name, @Nullable String description, @Nullable Long startDate,
                       @Nullable Long releaseDate) throws EnvironmentServiceException;

    /**
     * Overwrites name, description and dates of the version.
     *
     * @throws com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException for an unknown id
     */
    void updateVersion(long versionId, String name, @Nullable String description, @Nullable Long startDate,
                       @Nullable Long releaseDate) throws EnvironmentServiceException;

    /**
     * Removes the version from its project and from the issues' fix versions; false if there was
     * none with that id.
     */
    boolean deleteVersion(long versionId) throws EnvironmentServiceException;
}
