package com.atlassian.rm.jpo.env.projects;

import java.util.List;

/**
 * A project of the environment.
 */
public interface JiraProject
{
    Long getId();

    String getKey();

    String getName();

    /**
     * The URL of the project's avatar, empty if it has none.
     */
    String getAvatarUrl();

    /**
     * The issue types of the project, in the project's order.
     */
    List<String> getIssueTypeIds();

    /**
     * The statuses the project's workflows use.
     */
    List<String> getIssueStatusIds();
}
