/*
 * Immutable value holding a project's id, key, name and avatar, its issue type and status ids, its
 * releases and its components. Every list is copied into a Guava ImmutableList at construction.
 * Later changes to the caller's lists are not seen, and the getters return lists nobody can
 * modify.
 */
package com.atlassian.rm.jpo.core.project.data;

import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class DefaultDeepProject implements DeepProject
{
    private final Long id;
    private final String key;
    private final String name;
    private final String avatarUrl;
    /**
     * Keeps the order it is given, which DeepProject states is plan order.
     */
    private final ImmutableList<OrderKeyAwareVersion> orderedVersions;
    private final ImmutableList<String> issueTypeIds;
    private final ImmutableList<String> issueStatusIds;
    private final ImmutableList<ProjectComponent> components;

    public DefaultDeepProject(final Long id, final String key, final String name, final String avatarUrl,
                              final List<OrderKeyAwareVersion> orderedVersions, final List<String> issueTypeIds,
                              final List<String> issueStatusIds, final List<ProjectComponent> components)
    {
        this.id = id;
        this.key = key;
        this.name = name;
        this.avatarUrl = avatarUrl;
        // ImmutableList.copyOf throws NullPointerException on a null list or a null element, so
        // every list argument must be non-null and free of nulls. The scalar fields get no such
        // check.
        this.orderedVersions = ImmutableList.copyOf(orderedVersions);
        this.issueTypeIds = ImmutableList.copyOf(issueTypeIds);
        this.issueStatusIds = ImmutableList.copyOf(issueStatusIds);
        this.components = ImmutableList.copyOf(components);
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
        // Returns the stored immutable copy itself, so callers cannot change this project through
        // it.
        return issueTypeIds;
    }

    @Override
    public List<String> getIssueStatusIds()
    {
        return issueStatusIds;
    }

    @Override
    public List<OrderKeyAwareVersion> getOrderedVersions()
    {
        return orderedVersions;
    }

    @Override
    public List<ProjectComponent> getComponents()
    {
        return components;
    }
}
