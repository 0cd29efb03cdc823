/*
 * Stand-in for Jira (the host application): a snapshot of one of its projects.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.jpo.env.projects.JiraProject;

import java.util.List;

import com.google.common.collect.ImmutableList;

final class JiraProjectSnapshot implements JiraProject
{
    private final Long id;
    private final String key;
    private final String name;
    private final String avatarUrl;
    private final List<String> issueTypeIds;
    private final List<String> issueStatusIds;

    JiraProjectSnapshot(final JiraData.Project project)
    {
        this.id = project.id;
        this.key = project.key;
        this.name = project.name;
        this.avatarUrl = project.avatarUrl == null ? "" : project.avatarUrl;
        this.issueTypeIds = ImmutableList.copyOf(project.issueTypeIds);
        this.issueStatusIds = ImmutableList.copyOf(project.statusIds);
    }

    @Override
    public Long getId()
    {
        return id;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    @Override
    public List<String> getIssueTypeIds()
    {
        return issueTypeIds;
    }

    @Override
    public List<String> getIssueStatusIds()
    {
        return issueStatusIds;
    }
}
