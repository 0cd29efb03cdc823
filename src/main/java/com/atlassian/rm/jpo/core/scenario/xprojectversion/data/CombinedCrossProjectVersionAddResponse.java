/*
 * Immutable result of a combined cross-project version add, keyed for lookup by project id.
 */
package com.atlassian.rm.jpo.core.scenario.xprojectversion.data;

import com.google.common.collect.ImmutableMap;
import java.util.Map;

/**
 * What adding a cross-project version did: its item key and the versions created for projects
 * (project id to version item key).
 */
public class CombinedCrossProjectVersionAddResponse
{
    private final String crossProjectItemKey;
    private final Map<Long, String> createdVersions;

    public CombinedCrossProjectVersionAddResponse(final String crossProjectItemKey, final Map<Long, String> createdVersions)
    {
        this.crossProjectItemKey = crossProjectItemKey;
        // Copying into an ImmutableMap means later changes to the caller's map do not show here,
        // and getCreatedVersions() returns a map that cannot be modified. A null map, key or value
        // throws NullPointerException.
        this.createdVersions = ImmutableMap.copyOf(createdVersions);
    }

    public String getCrossProjectItemKey()
    {
        return crossProjectItemKey;
    }

    public Map<Long, String> getCreatedVersions()
    {
        return createdVersions;
    }
}
