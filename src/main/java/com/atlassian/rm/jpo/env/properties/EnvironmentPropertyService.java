package com.atlassian.rm.jpo.env.properties;

/**
 * Global settings of the environment that affect how the plugin writes issues.
 */
public interface EnvironmentPropertyService
{
    /**
     * True if issues can carry time estimates.
     */
    boolean isTimeTrackingEnabled();

    /**
     * The working hours of a day, for converting time estimates to days.
     */
    double getWorkingHoursPerDay();

    /**
     * The working days of a week, for converting time estimates to weeks.
     */
    double getWorkingDaysPerWeek();
}
