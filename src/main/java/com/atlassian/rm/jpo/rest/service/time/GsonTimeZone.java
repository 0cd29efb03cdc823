/*
 * Serialized time zone holding an id, a display name and a GMT offset string.
 */
package com.atlassian.rm.jpo.rest.service.time;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.time.EnvironmentTimeZone;
import com.google.gson.annotations.Expose;

public class GsonTimeZone implements GsonEntity
{
    @Expose
    private String id;

    @Expose
    private String displayName;

    @Expose
    private String gmtOffset;

    @Deprecated // for Gson
    private GsonTimeZone()
    {
    }

    /**
     * Stores the values as given, with no null check.
     */
    public GsonTimeZone(final String id, final String displayName, final String gmtOffset)
    {
        this.id = id;
        this.displayName = displayName;
        this.gmtOffset = gmtOffset;
    }

    /**
     * Copies the three values straight from an EnvironmentTimeZone, so the offset keeps whatever
     * string format that type produces.
     */
    public static GsonTimeZone fromEnvironmentTimeZone(final EnvironmentTimeZone timeZone)
    {
        return new GsonTimeZone(timeZone.getId(), timeZone.getDisplayName(), timeZone.getGmtOffset());
    }
}
