/*
 * Fetches the plans that have no program from the plan listing service, converts each into a list
 * entry, and wraps the entries in the object returned as Gson page data.
 */
package com.atlassian.rm.jpo.plugin.views.program.data;

import com.atlassian.rm.common.plugin.views.common.data.common.GsonDataProvider;
import com.atlassian.rm.jpo.api.plans.Plan;
import com.atlassian.rm.jpo.api.plans.PlanListingService;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;
import com.atlassian.rm.jpo.rest.service.plan.GsonPlanListEntry;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.plugin.views.program.data.AvailablePlansForProgramInformationProvider")
@PortfolioPluginPermissions
public class AvailablePlansForProgramInformationProvider implements GsonDataProvider<GsonProgramPlansInformation>
{
    private final PlanListingService planListingService;

    // The program id is passed as null in every entry, and an absent title or version also becomes
    // null, so the entry never holds an empty Optional.
    private static final Function<Plan, GsonPlanListEntry> PLAN_TO_GSON_FUNCTION =
            plan -> new GsonPlanListEntry(plan.getId(),
                                          plan.getTitle().orElse(null),
                                          plan.isReadOnly(),
                                          null,
                                          plan.getPortfolioPlanVersion().orElse(null));

    @Autowired
    public AvailablePlansForProgramInformationProvider(final PlanListingService planListingService)
    {
        this.planListingService = planListingService;
    }

    // Keeps the order the listing service returns; an empty listing yields a wrapper around an
    // empty entry list.
    @Override
    public GsonProgramPlansInformation getData() throws Exception
    {
        final List<Plan> plans = planListingService.getPlansWithNoProgram();
        final List<GsonPlanListEntry> gsonPlans = plans.stream().map(PLAN_TO_GSON_FUNCTION).collect(Collectors.toList());

        return new GsonProgramPlansInformation(gsonPlans);
    }
}
