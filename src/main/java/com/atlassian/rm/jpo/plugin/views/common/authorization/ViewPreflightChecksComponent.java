/*
 * Gives page controllers three checks to run before rendering. Spring calls onApplicationEvent
 * when the context refreshes, which sets a started flag that isReady reads. Dependency
 * availability is probed by asking the team service proxy for its service. Each page visit
 * publishes an analytics event that carries the user key.
 */
package com.atlassian.rm.jpo.plugin.views.common.authorization;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.env.analytics.EnvironmentAnalyticsService;
import com.atlassian.rm.common.env.meta.EnvironmentAuthenticationContextService;
import com.atlassian.rm.jpo.bridges.teams.api.teams.TeamServiceBridgeProxy;
import com.google.common.collect.ImmutableMap;

import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

/**
 * The checks a plugin page makes before it renders: the plugin has finished starting, the plugins
 * it depends on (Team Management) are there, and the visit is counted for the monthly active users.
 */
@Component("com.atlassian.rm.jpo.plugin.views.common.authorization.ViewPreflightChecksComponent")
public class ViewPreflightChecksComponent implements ApplicationListener<ContextRefreshedEvent>
{
    /**
     * Package-private so code in this package can use the same event name.
     */
    static final String ACTIVE_USER_EVENT = "jpo.page.viewed";

    /**
     * An AtomicBoolean makes the value set on the event's thread visible to request threads. It
     * starts false, so pages report not ready until the first refresh.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final TeamServiceBridgeProxy teamServiceBridgeProxy;
    private final EnvironmentAnalyticsService analyticsService;
    private final EnvironmentAuthenticationContextService authenticationContextService;

    @Autowired
    public ViewPreflightChecksComponent(final TeamServiceBridgeProxy teamServiceBridgeProxy,
                                        final EnvironmentAnalyticsService analyticsService,
                                        final EnvironmentAuthenticationContextService authenticationContextService)
    {
        this.teamServiceBridgeProxy = teamServiceBridgeProxy;
        this.analyticsService = analyticsService;
        this.authenticationContextService = authenticationContextService;
    }

    @Override
    public void onApplicationEvent(final ContextRefreshedEvent event)
    {
        // Never set back to false. A later refresh event leaves it true.
        started.set(true);
    }

    public boolean isReady()
    {
        return started.get();
    }

    public boolean areDependenciesSatisfied()
    {
        try
        {
            // The returned service is discarded, because the call is made only to see whether it
            // throws PluginNotAvailableException.
            teamServiceBridgeProxy.get();
            return true;
        }
        catch (PluginNotAvailableException e)
        {
            // Only PluginNotAvailableException means unsatisfied. Any other exception still
            // propagates to the caller.
            return false;
        }
    }

    public void tagCurrentRequestForMauTracking()
    {
        // String.valueOf turns an absent user key into the text "null" rather than failing.
        analyticsService.publish(ACTIVE_USER_EVENT,
                ImmutableMap.<String, Object>of("user", String.valueOf(authenticationContextService.getCurrentUserKey())));
    }
}
