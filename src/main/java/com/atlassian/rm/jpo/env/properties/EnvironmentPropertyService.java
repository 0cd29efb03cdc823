/*
 * Reports whether the environment has time tracking enabled.
 */
package com.atlassian.rm.jpo.env.properties;

public interface EnvironmentPropertyService
{
    boolean isTimeTrackingEnabled();
}
