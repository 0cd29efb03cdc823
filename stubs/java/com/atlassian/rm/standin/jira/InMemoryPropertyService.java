/*
 * Stand-in for Jira (the host application): its global time tracking settings.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.jpo.env.properties.EnvironmentPropertyService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryPropertyService")
public class InMemoryPropertyService implements EnvironmentPropertyService
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryPropertyService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public boolean isTimeTrackingEnabled()
    {
        return jira.locked(d -> d.timeTracking.enabled);
    }
}
