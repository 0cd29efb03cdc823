/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): the host's analytics sink. The
 * Jira stand-in drops the events; nothing leaves the machine.
 */
package com.atlassian.rm.common.env.analytics;

import java.util.Map;

public interface EnvironmentAnalyticsService
{
    void publish(String eventName, Map<String, Object> attributes);
}
