/*
 * Serialized region with an id, a display name and its time zones, set all at once by the public
 * constructor; the list is stored as given, not copied.
 */
package com.atlassian.rm.jpo.rest.service.time;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GsonDeepRegion implements GsonEntity
{
    @Expose
    private String id;

    @Expose
    private String displayName;

    @Expose
    private List<GsonTimeZone> timeZones;

    @Deprecated // for Gson
    private GsonDeepRegion()
    {
    }

    public GsonDeepRegion(final String id, final String displayName, final List<GsonTimeZone> timeZones)
    {
        this.id = id;
        this.displayName = displayName;
        this.timeZones = timeZones;
    }
}
