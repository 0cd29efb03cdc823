package com.atlassian.rm.jpo.env.issuetypes;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * The issue types of the environment.
 */
public interface EnvironmentIssueTypeService
{
    /**
     * Every issue type, in the environment's order.
     */
    List<IssueType> getAllIssueTypes();

    List<IssueType> getAllNonSubTaskIssueTypes();

    Collection<IssueType> getAllSubTaskIssueTypes();

    /**
     * The type of epics, if the environment has one.
     */
    Optional<IssueType> getEpicIssueType();

    /**
     * The types used by at least one of the projects, each once.
     */
    Collection<IssueType> getIssueTypesForProjects(List<Long> projectIds);
}
