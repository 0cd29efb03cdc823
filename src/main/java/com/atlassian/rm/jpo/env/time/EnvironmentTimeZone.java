/*
 * Immutable time zone entry with an id, a display name and an offset text, all strings. The
 * constructor checks nothing, so null values pass through to the getters.
 */
package com.atlassian.rm.jpo.env.time;

public final class EnvironmentTimeZone
{
    private final String id;
    private final String displayName;
    private final String gmtOffset;

    public EnvironmentTimeZone(final String id, final String displayName, final String gmtOffset)
    {
        this.id = id;
        this.displayName = displayName;
        this.gmtOffset = gmtOffset;
    }

    public String getId()
    {
        return id;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getGmtOffset()
    {
        return gmtOffset;
    }
}
