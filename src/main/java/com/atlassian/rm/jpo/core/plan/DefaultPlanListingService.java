/*
 * Lists the plans the current user may see, marking each one read-only unless the user may also
 * edit it. The four public entry points only gather a set of plan ids: all ids, a caller's ids, a
 * program's plans, or plans with no program. All of them then pass through list. list filters the
 * ids by permission twice and then loads the remaining plans once. The class is exported as a
 * service under PlanListingService, so other plugins reach it through that interface.
 */
package com.atlassian.rm.jpo.core.plan;

import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.api.plans.PlanListingService;
import com.atlassian.rm.jpo.core.permissions.PlanPermissionService;
import com.atlassian.rm.jpo.core.plan.data.Plan;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.plan.DefaultPlanListingService")
@ExportAsService ({PlanListingService.class})
public class DefaultPlanListingService implements PlanListingService
{
    private final PlanPersistence planPersistence;
    private final PlanPermissionService planPermissionService;

    @Autowired
    public DefaultPlanListingService(final PlanPersistence planPersistence, final PlanPermissionService planPermissionService)
    {
        this.planPersistence = planPersistence;
        this.planPermissionService = planPermissionService;
    }

    @Override
    public List<com.atlassian.rm.jpo.api.plans.Plan> getAllPlans() throws Exception
    {
        // Copying into a HashSet removes duplicate ids before the permission checks run.
        return list(new HashSet<>(planPersistence.getAllPlanIds()));
    }

    @Override
    public List<com.atlassian.rm.jpo.api.plans.Plan> getPlans(final Collection<Long> planIds) throws Exception
    {
        // The caller's collection is copied, so duplicate ids collapse and the caller's collection
        // is never passed on.
        return list(new HashSet<>(planIds));
    }

    @Override
    public List<com.atlassian.rm.jpo.api.plans.Plan> getPlansByProgramId(final long programId) throws Exception
    {
        // The program's plans are loaded here only to take their ids; list loads the viewable ones
        // again after filtering.
        return list(planPersistence.getPlansByProgramId(programId).stream().map(Plan::getId).collect(Collectors.toSet()));
    }

    @Override
    public List<com.atlassian.rm.jpo.api.plans.Plan> getPlansWithNoProgram() throws Exception
    {
        // Passed on as returned, with no copy, since it is already a Set.
        return list(planPersistence.getPlanIdsWithNoProgram());
    }

    private List<com.atlassian.rm.jpo.api.plans.Plan> list(final Set<Long> planIds) throws Exception
    {
        // A plan counts as viewable when the user holds VIEW or EDIT, so an editor without an
        // explicit VIEW grant still sees it.
        final Set<Long> viewable = planPermissionService.filterIdentifiersByPermissions(planIds,
                Arrays.asList(Permission.VIEW, Permission.EDIT));
        // When nothing is visible, the early return skips the second permission query and the plan
        // load, and gives an immutable empty list.
        if (viewable.isEmpty())
        {
            return Collections.emptyList();
        }
        // Only viewable ids are checked for EDIT, so editable is always a subset of viewable.
        final Set<Long> editable = planPermissionService.filterIdentifiersByPermissions(viewable,
                Collections.singletonList(Permission.EDIT));
        final List<com.atlassian.rm.jpo.api.plans.Plan> plans = new ArrayList<>();
        // For ids {1, 2, 3} where 1 is hidden and only 3 is editable, viewable is {2, 3} and
        // editable is {3}, so plan 2 is listed read-only and plan 3 is not; the order follows
        // getPlans.
        for (Plan plan : planPersistence.getPlans(viewable))
        {
            plans.add(new ListedPlan(plan, !editable.contains(plan.getId())));
        }
        return plans;
    }

    // Wraps a core plan in the API's plan type; the read-only flag is fixed at listing time and
    // does not follow later permission changes.
    private static final class ListedPlan implements com.atlassian.rm.jpo.api.plans.Plan
    {
        private final Plan plan;
        private final boolean readOnly;

        private ListedPlan(final Plan plan, final boolean readOnly)
        {
            this.plan = plan;
            this.readOnly = readOnly;
        }

        @Override
        public long getId()
        {
            return plan.getId();
        }

        @Override
        public Optional<String> getTitle()
        {
            return plan.getTitle();
        }

        @Override
        public boolean isReadOnly()
        {
            return readOnly;
        }

        @Override
        public Optional<Long> getProgramId()
        {
            return plan.getProgramId();
        }

        @Override
        public Optional<Long> getPortfolioPlanVersion()
        {
            // The API exposes the version only as an optional id, never as the core
            // PortfolioPlanVersion type.
            return PortfolioPlanVersion.toOptionalId(plan.getPortfolioPlanVersion());
        }
    }
}
