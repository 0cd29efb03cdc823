/*
 * Stand-in for Jira (the host application): its analytics sink. Events are dropped; nothing
 * leaves the machine.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.env.analytics.EnvironmentAnalyticsService;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryAnalyticsService")
public class InMemoryAnalyticsService implements EnvironmentAnalyticsService
{
    @Override
    public void publish(final String eventName, final Map<String, Object> attributes)
    {
    }
}
