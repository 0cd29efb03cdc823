/*
 * Stand-in for Jira (the host application): its analytics sink. Events are kept in memory, in
 * the order they were published; nothing leaves the machine.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.env.analytics.EnvironmentAnalyticsService;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryAnalyticsService")
public class InMemoryAnalyticsService implements EnvironmentAnalyticsService
{
    private final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

    @Override
    public synchronized void publish(final String eventName, final Map<String, Object> attributes)
    {
        events.add(new AbstractMap.SimpleImmutableEntry<>(eventName,
            Collections.unmodifiableMap(new LinkedHashMap<>(attributes))));
    }

    /**
     * The events published so far (name and attributes), oldest first.
     */
    public synchronized List<Map.Entry<String, Map<String, Object>>> getPublishedEvents()
    {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
