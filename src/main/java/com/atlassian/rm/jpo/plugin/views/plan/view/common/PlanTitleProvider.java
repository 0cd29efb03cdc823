package com.atlassian.rm.jpo.plugin.views.plan.view.common;

import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanInformationComponent;

/**
 * The title of the plan page: the title of the plan loaded for the request, empty when there is
 * none.
 */
public final class PlanTitleProvider
{
    private PlanTitleProvider()
    {
    }

    public static String getPlanTitle(final CachedPlanInformationComponent cachedPlanInformationComponent)
    {
        return cachedPlanInformationComponent.get()
                .flatMap(information -> information.getPlan().getTitle())
                .orElse("");
    }
}
