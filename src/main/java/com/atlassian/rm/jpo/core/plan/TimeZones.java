/*
 * Turns time zone ids into java.util.TimeZone by way of java.time.ZoneId. An id that ZoneId
 * rejects therefore fails instead of becoming GMT, as TimeZone.getTimeZone(String) would make it.
 */
package com.atlassian.rm.jpo.core.plan;

import java.time.DateTimeException;
import java.time.ZoneId;
import java.util.TimeZone;
import java.util.function.Function;

public final class TimeZones
{
    private TimeZones()
    {
    }

    /**
     * @return the parser of a nullable time zone id such as "Europe/Berlin": null stays null, an
     *         unknown id is an IllegalArgumentException
     */
    public static Function<String, TimeZone> parseNullable()
    {
        return id -> id == null ? null : parse(id);
    }

    public static TimeZone parse(final String id)
    {
        try
        {
            // A null id here throws NullPointerException from ZoneId.of, not the
            // IllegalArgumentException below.
            return TimeZone.getTimeZone(ZoneId.of(id));
        }
        catch (DateTimeException e)
        {
            throw new IllegalArgumentException("Unknown time zone: " + id, e);
        }
    }
}
