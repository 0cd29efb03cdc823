/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): the host's analytics sink. Events
 * are recorded by the Jira stand-in; nothing leaves the machine.
 */
package com.atlassian.rm.common.env.analytics;

import java.util.Map;

public interface EnvironmentAnalyticsService
{
    /**
     * Publishes one analytics event with its attributes.
     */
    void publish(String eventName, Map<String, Object> attributes);
}
