/*
 * Function from epoch milliseconds to a date-picker string, so it can be passed wherever a
 * Function<Long, String> is expected.
 */
package com.atlassian.rm.jpo.env.customfields;

import java.util.function.Function;

/**
 * Writes a point in time (epoch millis) as a value of a date-picker custom field, in the
 * environment's date-picker format and time zone.
 */
public interface EnvironmentDatePickerTransformFunction extends Function<Long, String>
{
    @Override
    String apply(Long epochMillis);
}
