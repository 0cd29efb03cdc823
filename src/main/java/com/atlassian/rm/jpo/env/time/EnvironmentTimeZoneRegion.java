/*
 * Immutable region entry with an id and a display name, neither checked.
 * EnvironmentTimeZoneService lists these entries.
 */
package com.atlassian.rm.jpo.env.time;

public final class EnvironmentTimeZoneRegion
{
    private final String id;
    private final String displayName;

    public EnvironmentTimeZoneRegion(final String id, final String displayName)
    {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId()
    {
        return id;
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
