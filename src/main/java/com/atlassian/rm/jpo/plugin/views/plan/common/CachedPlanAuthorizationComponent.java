/*
 * getAuthorization first checks the Jira-level authorization controller and then asks the plan
 * permission service for view and edit rights. The cache holds a single entry, so a call for a
 * different plan discards the stored one before loading. Repeated calls for the same plan within a
 * request reuse one result. isAuthorizedInJira calls the controller directly, without caching.
 */
package com.atlassian.rm.jpo.plugin.views.plan.common;

import com.atlassian.rm.common.env.cache.EnvironmentCacheFactory;
import com.atlassian.rm.common.env.cache.EnvironmentRequestCache;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.permissions.PlanPermissionService;
import com.atlassian.rm.jpo.plugin.views.common.authorization.AuthorizationController;
import com.google.common.collect.Lists;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Works out plan view and edit rights, caching the result with its plan id in a request cache.
 */
@Component ("com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanAuthorizationComponent")
public class CachedPlanAuthorizationComponent
{
    private static final int AUTH_CACHE_TIMEOUT = 1;
    private static final String CACHE_ID = "com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanAuthorizationComponent";

    private final PlanPermissionService planPermissionService;
    private final AuthorizationController authorizationController;
    private final EnvironmentRequestCache<Map.Entry<Long, PlanViewAuthorizationResult>> authorizationCache;

    @Autowired
    CachedPlanAuthorizationComponent (PlanPermissionService planPermissionService,
                                      AuthorizationController authorizationController,
                                      EnvironmentCacheFactory cacheFactory
    )
    {
        this.planPermissionService = planPermissionService;
        this.authorizationController = authorizationController;

        // CACHE_ID names the cache, and AUTH_CACHE_TIMEOUT is passed as its timeout.
        this.authorizationCache = cacheFactory.createRequestCache(CACHE_ID, AUTH_CACHE_TIMEOUT);
    }

    public boolean isAuthorizedInJira () throws Exception
    {
        return authorizationController.isAuthorized();
    }

    public PlanViewAuthorizationResult getAuthorization (long planId) throws Exception
    {
        // Example: the cache holds plan 5 and planId is 7, so the entry is invalidated and
        // getOrLoad recomputes for plan 7. A second call for plan 7 returns the cached result
        // unchanged.
        if (authorizationCache.get().filter(cached -> cached.getKey() != planId).isPresent())
        {
            authorizationCache.invalidate();
        }
        return authorizationCache.getOrLoad(() -> {
            if (!authorizationController.isAuthorized())
            {
                // Without Jira authorization, the permission service is never consulted and all
                // three flags are false.
                return new SimpleImmutableEntry<>(planId, new PlanViewAuthorizationResult(false, false, false));
            }

            // view comes from checking VIEW and EDIT together, while edit checks EDIT alone.
            boolean view = planPermissionService.checkPermissions(
                    planId,
                    Lists.newArrayList(Permission.VIEW, Permission.EDIT)
            );
            boolean edit = planPermissionService.checkPermissions(planId, Lists.newArrayList(Permission.EDIT));

            return new SimpleImmutableEntry<>(planId, new PlanViewAuthorizationResult(true, view, edit));
        }).getValue();
    }
}
