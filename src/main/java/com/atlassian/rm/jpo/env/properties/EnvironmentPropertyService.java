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
}
