/*
 * Lists the environment's time zone regions and zones, and maps a zone id to its region key. None
 * of these methods declares a checked exception.
 */
package com.atlassian.rm.jpo.env.time;

import java.util.Optional;

public interface EnvironmentTimeZoneService
{
    /**
     * The regions, ordered by id.
     */
    Iterable<EnvironmentTimeZoneRegion> getRegions();

    EnvironmentTimeZone getDefaultTimeZone();

    /**
     * The region of the time zone, if the zone id is known.
     */
    Optional<String> getRegionKeyForTimeZoneId(String timeZoneId);

    /**
     * The time zones of the region, or of all regions when absent, ordered by offset and id.
     */
    Iterable<EnvironmentTimeZone> getTimeZones(Optional<String> regionId);
}
