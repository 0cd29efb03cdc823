/*
 * Response listing the time zone regions and a default time zone, plus the id of the active region
 * when there is one. The two-argument constructor delegates with a null active region.
 */
package com.atlassian.rm.jpo.rest.service.time;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

import javax.annotation.Nullable;

public class GsonTimeZoneRegionsResponse implements GsonEntity
{
    @Expose
    private List<GsonDeepRegion> regions;

    @Expose
    private GsonTimeZone defaultTimeZone;

    @Expose
    @Nullable
    private String activeRegionId;

    @Deprecated // for Gson
    private GsonTimeZoneRegionsResponse()
    {
    }

    public GsonTimeZoneRegionsResponse(final List<GsonDeepRegion> regions,
                                       final GsonTimeZone defaultTimeZone,
                                       @Nullable final String activeRegionId)
    {
        this.regions = regions;
        this.defaultTimeZone = defaultTimeZone;
        this.activeRegionId = activeRegionId;
    }

    /**
     * Use this form when no region is active; activeRegionId is then null, and it is the only
     * nullable field of this response.
     */
    public GsonTimeZoneRegionsResponse(final List<GsonDeepRegion> regions, final GsonTimeZone defaultTimeZone)
    {
        this(regions, defaultTimeZone, null);
    }
}
