/*
 * Puts plan permission checks in front of the persistence for non-working date ranges. Writes need
 * EDIT on the plan, and reads pass the EDIT and VIEW set to PlanPermissionService. Single-item
 * calls check before or right after loading and throw PlanPermissionDeniedException. Bulk calls
 * instead drop ranges from plans that are not viewable, using nonWorkingDaysForViewablePlans. Most
 * persistence calls run inside databaseProvider.run with a connection, while getPlanId, exists and
 * findAll are called without one.
 */
package com.atlassian.rm.jpo.core.nonworkingdays;

import com.atlassian.rm.common.core.paginate.PaginateUtility;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.nonworkingdays.data.NonWorkingDateRange;
import com.atlassian.rm.jpo.core.permissions.PlanPermissionService;
import com.atlassian.rm.jpo.core.program.PlanPermissionDeniedException;
import com.google.common.annotations.VisibleForTesting;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.nonworkingdays.DefaultNonWorkingDaysService")
public class DefaultNonWorkingDaysService implements NonWorkingDaysService
{
    private final NonWorkingDaysPersistence nonWorkingDaysPersistence;
    private final DatabaseProvider databaseProvider;
    private final PlanPermissionService planPermissionService;

    @Autowired
    public DefaultNonWorkingDaysService(NonWorkingDaysPersistence nonWorkingDaysPersistence,
            DatabaseProvider databaseProvider,
            PlanPermissionService planPermissionService)
    {
        this.nonWorkingDaysPersistence = nonWorkingDaysPersistence;
        this.databaseProvider = databaseProvider;
        this.planPermissionService = planPermissionService;
    }

    @VisibleForTesting
    boolean isPlanEditable(long planId) throws Exception
    {
        return planPermissionService.checkPermissions(planId, new HashSet<>(Arrays.asList(Permission.EDIT)));
    }

    @VisibleForTesting
    boolean isPlanViewable(long planId) throws Exception
    {
        return planPermissionService.checkPermissions(planId, new HashSet<>(Arrays.asList(Permission.EDIT, Permission.VIEW)));
    }

    @VisibleForTesting
    List<NonWorkingDateRange> nonWorkingDaysForViewablePlans(Collection<NonWorkingDateRange> nonWorkingDates)
    {
        // Gathers distinct plan ids so permissions are checked in one call: five ranges over plans
        // 1 and 2 send {1, 2}, and if only plan 1 is viewable, plan 2's ranges are removed and the
        // rest keep their order.
        Set<Long> planIds = nonWorkingDates.stream().map(dates -> dates.getPlanId()).collect(Collectors.toSet());
        Set<Long> viewablePlanIds = planPermissionService.filterIdentifiersByPermissions(planIds,
                new HashSet<Permission>(Arrays.<Permission>asList(Permission.EDIT, Permission.VIEW)));
        return nonWorkingDates.stream().filter(nonWorkingDate -> viewablePlanIds.contains(nonWorkingDate.getPlanId()))
                .collect(Collectors.toList());
    }

    @Override
    public void set(long planId, List<NonWorkingDateRange> nonWorkingDays) throws Exception
    {
        // The permission check comes before any database work, so a denied caller touches nothing.
        if (!isPlanEditable(planId))
        {
            throw new PlanPermissionDeniedException();
        }
        databaseProvider.run(connection ->
        {
            nonWorkingDaysPersistence.set(planId, nonWorkingDays, connection);
        });
    }

    @Override
    public Long add(long planId, NonWorkingDateRange nonWorkingDay) throws Exception
    {
        if (!isPlanEditable(planId))
        {
            throw new PlanPermissionDeniedException();
        }
        return databaseProvider.run(connection ->
        {
            return nonWorkingDaysPersistence.add(planId, connection, nonWorkingDay);
        });
    }

    @Override
    public List<NonWorkingDateRange> getForPlan(long planId) throws Exception
    {
        if (!isPlanViewable(planId))
        {
            throw new PlanPermissionDeniedException();
        }
        return databaseProvider.run(connection ->
        {
            return nonWorkingDaysPersistence.getForPlan(planId, connection);
        });
    }

    @Override
    public Optional<NonWorkingDateRange> findById(Long key) throws Exception
    {
        // The plan id is known only from the stored range, so the load comes first; an empty
        // result is returned without any permission check.
        Optional<NonWorkingDateRange> nonWorkingDate = databaseProvider.run(connection ->
        {
            return nonWorkingDaysPersistence.findById(key, connection);
        });
        if (nonWorkingDate.isPresent() && !isPlanViewable(nonWorkingDate.get().getPlanId()))
        {
            throw new PlanPermissionDeniedException();
        }
        return nonWorkingDate;
    }

    @Override
    public boolean delete(Long key) throws Exception
    {
        // A key with no stored plan skips the check and goes straight to the persistence delete.
        Optional<Long> planId = nonWorkingDaysPersistence.getPlanId(key);
        if (planId.isPresent() && !isPlanEditable(planId.get()))
        {
            throw new PlanPermissionDeniedException();
        }
        return databaseProvider.run(connection ->
        {
            return nonWorkingDaysPersistence.delete(key, connection);
        });
    }

    @Override
    public Set<Long> exists(Set<Long> ids) throws Exception
    {
        // Returns only ids that are stored and belong to viewable plans; ranges without an id are
        // dropped.
        Collection<NonWorkingDateRange> nonWorkingDates = nonWorkingDaysForViewablePlans(nonWorkingDaysPersistence.findAll(ids));
        return nonWorkingDates.stream().map(NonWorkingDateRange::getId).filter(Optional::isPresent).map(Optional::get).collect(Collectors.toSet());
    }

    @Override
    public void update(NonWorkingDateRange nonWorkingDay) throws Exception
    {
        if (!isPlanEditable(nonWorkingDay.getPlanId()))
        {
            throw new PlanPermissionDeniedException();
        }
        // The plan currently stored for the range must also be editable, so moving a range between
        // plans needs EDIT on both the old and the new plan.
        if (nonWorkingDay.getId().isPresent())
        {
            Optional<Long> storedPlanId = nonWorkingDaysPersistence.getPlanId(nonWorkingDay.getId().get());
            if (storedPlanId.isPresent() && !isPlanEditable(storedPlanId.get()))
            {
                throw new PlanPermissionDeniedException();
            }
        }
        databaseProvider.run(connection ->
        {
            // Existence is checked inside the same run as the update, and an unknown id raises
            // NonWorkingDateNotFoundException instead of updating.
            if (!nonWorkingDaysPersistence.exists(nonWorkingDay.getId().get()))
            {
                throw new NonWorkingDateNotFoundException("NonWorkingDay register not found!");
            }
            nonWorkingDaysPersistence.update(nonWorkingDay, connection);
        });
    }

    @Override
    public long count() throws Exception
    {
        // Loads every range and counts only those in viewable plans.
        return nonWorkingDaysForViewablePlans(nonWorkingDaysPersistence.findAll()).size();
    }

    @Override
    public Collection<NonWorkingDateRange> findAll(Set<Long> ids) throws Exception
    {
        return nonWorkingDaysForViewablePlans(nonWorkingDaysPersistence.findAll(ids));
    }

    @Override
    public Collection<NonWorkingDateRange> findAll(int page, int size) throws Exception
    {
        List<NonWorkingDateRange> nonWorkingDates = nonWorkingDaysForViewablePlans(nonWorkingDaysPersistence.findAll());
        // Paging is applied after filtering, so pages hold only viewable ranges and page sizes are
        // not reduced by hidden ones.
        return PaginateUtility.paginateStartCountAtOne(nonWorkingDates, page, size);
    }

    @Override
    public Optional<Long> getPlanId(Long nonWorkingDayKey) throws Exception
    {
        Optional<Long> planId = nonWorkingDaysPersistence.getPlanId(nonWorkingDayKey);
        // A plan that is not viewable gives empty, the same as a missing key, rather than an
        // exception.
        return planId.isPresent() && isPlanViewable(planId.get()) ? planId : Optional.empty();
    }
}
