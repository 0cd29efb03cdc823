/*
 * Converts a plan's working week between its JSON form and WeekdayConfiguration, in both
 * directions. fromSystem reads each weekday's optional hours into its own nullable field. toSystem
 * gathers the non-null fields into an EnumMap, hands it to WeekdayConfiguration.create, and
 * rethrows any validation failure unchecked. The seven day fields are the only state and map
 * one-to-one onto DayOfWeek values.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.solution;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.plan.data.WeekdayConfiguration;
import com.google.gson.annotations.Expose;

import java.time.DayOfWeek;
import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * JSON form of a plan's working week: the hours of work per weekday, {"monday": 8, ...}; a day
 * that is null or left out is not a working day.
 */
public class GsonWeekdayConfiguration implements GsonEntity
{
    /**
     * A boxed Double rather than double, so a missing key stays null instead of becoming 0, which
     * toSystem would otherwise pass on as a day with zero hours.
     */
    @Expose @Nullable private Double monday;
    @Expose @Nullable private Double tuesday;
    @Expose @Nullable private Double wednesday;
    @Expose @Nullable private Double thursday;
    @Expose @Nullable private Double friday;
    @Expose @Nullable private Double saturday;
    @Expose @Nullable private Double sunday;

    private GsonWeekdayConfiguration()
    {
        /* for Gson */
    }

    public static GsonWeekdayConfiguration fromSystem(final WeekdayConfiguration configuration)
    {
        // Each empty Optional from getHours becomes null, so a non-working day is written as null;
        // for example, a Monday-to-Friday week of 8 hours gives saturday and sunday null.
        final GsonWeekdayConfiguration gson = new GsonWeekdayConfiguration();
        gson.monday = configuration.getHours(DayOfWeek.MONDAY).orElse(null);
        gson.tuesday = configuration.getHours(DayOfWeek.TUESDAY).orElse(null);
        gson.wednesday = configuration.getHours(DayOfWeek.WEDNESDAY).orElse(null);
        gson.thursday = configuration.getHours(DayOfWeek.THURSDAY).orElse(null);
        gson.friday = configuration.getHours(DayOfWeek.FRIDAY).orElse(null);
        gson.saturday = configuration.getHours(DayOfWeek.SATURDAY).orElse(null);
        gson.sunday = configuration.getHours(DayOfWeek.SUNDAY).orElse(null);
        return gson;
    }

    /**
     * @throws IllegalArgumentException when a day has hours that are not more than 0 and at most 24
     */
    public WeekdayConfiguration toSystem()
    {
        // EnumMap iterates in DayOfWeek order whatever the insertion order. Null days never get a
        // key, so {"monday": 8} yields {MONDAY=8.0} alone.
        final Map<DayOfWeek, Double> hours = new EnumMap<>(DayOfWeek.class);
        put(hours, DayOfWeek.MONDAY, monday);
        put(hours, DayOfWeek.TUESDAY, tuesday);
        put(hours, DayOfWeek.WEDNESDAY, wednesday);
        put(hours, DayOfWeek.THURSDAY, thursday);
        put(hours, DayOfWeek.FRIDAY, friday);
        put(hours, DayOfWeek.SATURDAY, saturday);
        put(hours, DayOfWeek.SUNDAY, sunday);
        try
        {
            return WeekdayConfiguration.create(hours);
        }
        catch (DataValidationException e)
        {
            // The checked DataValidationException is rethrown unchecked with its message and cause
            // kept, so callers of toSystem need no throws clause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    private static void put(final Map<DayOfWeek, Double> hours, final DayOfWeek day, @Nullable final Double value)
    {
        // Skipping null keeps an absent day out of the map entirely instead of mapping it to a
        // null value.
        if (value != null)
        {
            hours.put(day, value);
        }
    }
}
