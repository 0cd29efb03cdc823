package com.atlassian.rm.jpo.env.time;

/**
 * A time zone users can choose, with its current offset to GMT.
 */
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

    /**
     * The zone id, e.g. "Europe/Berlin".
     */
    public String getId()
    {
        return id;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * The current offset, e.g. "(GMT+01:00)".
     */
    public String getGmtOffset()
    {
        return gmtOffset;
    }
}
