/*
 * Lists issue types in several cuts: all of them, only sub-task types, only standard types, the
 * epic type when there is one, and the types used by given projects.
 */
package com.atlassian.rm.jpo.env.issuetypes;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public interface EnvironmentIssueTypeService
{
    List<IssueType> getAllIssueTypes();

    List<IssueType> getAllNonSubTaskIssueTypes();

    Collection<IssueType> getAllSubTaskIssueTypes();

    Optional<IssueType> getEpicIssueType();

    /**
     * The types used by at least one of the projects, each once.
     */
    Collection<IssueType> getIssueTypesForProjects(List<Long> projectIds);
}
