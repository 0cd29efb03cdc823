/*
 * Stand-in for Jira (the host application): the time zones users can choose, grouped by region
 * (the part of the zone id before the first "/"), and Jira's default time zone from the seed.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.jpo.env.time.EnvironmentTimeZone;
import com.atlassian.rm.jpo.env.time.EnvironmentTimeZoneRegion;
import com.atlassian.rm.jpo.env.time.EnvironmentTimeZoneService;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryTimeZoneService")
public class InMemoryTimeZoneService implements EnvironmentTimeZoneService
{
    private static final Set<String> REGIONS = new TreeSet<>(java.util.Arrays.asList(
        "Africa", "America", "Antarctica", "Asia", "Atlantic", "Australia", "Europe", "Indian", "Pacific", "Etc"));

    private final InMemoryJira jira;

    @Autowired
    public InMemoryTimeZoneService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public Iterable<EnvironmentTimeZoneRegion> getRegions()
    {
        final List<EnvironmentTimeZoneRegion> regions = new ArrayList<>();
        for (String region : REGIONS)
        {
            regions.add(new EnvironmentTimeZoneRegion(region, region));
        }
        return regions;
    }

    @Override
    public EnvironmentTimeZone getDefaultTimeZone()
    {
        return toTimeZone(jira.getZone());
    }

    @Override
    public Optional<String> getRegionKeyForTimeZoneId(final String timeZoneId)
    {
        if (timeZoneId == null || !ZoneId.getAvailableZoneIds().contains(timeZoneId))
        {
            return Optional.empty();
        }
        return regionOf(timeZoneId);
    }

    @Override
    public Iterable<EnvironmentTimeZone> getTimeZones(final Optional<String> regionId)
    {
        final List<ZoneId> zones = new ArrayList<>();
        for (String id : ZoneId.getAvailableZoneIds())
        {
            final Optional<String> region = regionOf(id);
            if (region.isPresent() && (!regionId.isPresent() || region.get().equals(regionId.get())))
            {
                zones.add(ZoneId.of(id));
            }
        }
        final Instant now = Instant.now();
        zones.sort(Comparator.comparing((ZoneId zone) -> zone.getRules().getOffset(now).getTotalSeconds())
            .thenComparing(ZoneId::getId));
        final List<EnvironmentTimeZone> timeZones = new ArrayList<>();
        for (ZoneId zone : zones)
        {
            timeZones.add(toTimeZone(zone));
        }
        return timeZones;
    }

    private static Optional<String> regionOf(final String zoneId)
    {
        final int slash = zoneId.indexOf('/');
        if (slash <= 0)
        {
            return "UTC".equals(zoneId) ? Optional.of("Etc") : Optional.empty();
        }
        final String region = zoneId.substring(0, slash);
        return REGIONS.contains(region) ? Optional.of(region) : Optional.empty();
    }

    private static EnvironmentTimeZone toTimeZone(final ZoneId zone)
    {
        final ZoneOffset offset = zone.getRules().getOffset(Instant.now());
        final String gmtOffset = "(GMT" + ("Z".equals(offset.getId()) ? "+00:00" : offset.getId()) + ")";
        final String city = zone.getId().substring(zone.getId().indexOf('/') + 1).replace('_', ' ');
        final String displayName = city.contains("/") || city.equals(zone.getId())
            ? zone.getDisplayName(TextStyle.FULL, Locale.ENGLISH)
            : city;
        return new EnvironmentTimeZone(zone.getId(), displayName, gmtOffset);
    }
}
