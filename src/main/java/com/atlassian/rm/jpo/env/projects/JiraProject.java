/*
 * Read-only view of a project with its id, key, name, avatar, and its issue type and status ids.
 */
package com.atlassian.rm.jpo.env.projects;

import java.util.List;

public interface JiraProject
{
    Long getId();

    String getKey();

    String getName();

    String getAvatarUrl();

    List<String> getIssueTypeIds();

    List<String> getIssueStatusIds();
}
