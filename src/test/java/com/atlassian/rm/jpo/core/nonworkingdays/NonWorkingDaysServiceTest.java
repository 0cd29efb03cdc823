/*
 * Drives DefaultNonWorkingDaysService against a fresh plan in each test. Ranges are added, read
 * back sorted, updated, replaced and deleted. A user without edit rights can read the ranges but
 * not change them. JUnit builds a new test instance for each test, so each test gets its own plan.
 */
package com.atlassian.rm.jpo.core.nonworkingdays;

import com.atlassian.rm.jpo.core.nonworkingdays.data.NonWorkingDateRange;
import com.atlassian.rm.jpo.core.program.PlanPermissionDeniedException;
import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.atlassian.rm.standin.jira.InMemoryAuthenticationContextService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The non-working days of a plan, kept under its permissions.
 */
class NonWorkingDaysServiceTest
{
    private final DefaultNonWorkingDaysService days = PluginHost.bean(DefaultNonWorkingDaysService.class);
    private final long plan = TestPlans.planId(TestPlans.createPlan("Holiday plan"));

    @Test
    void daysAreKeptPerPlan() throws Exception
    {
        // Other tests add ranges too, so totals are measured against this starting count.
        long count = days.count();
        long late = days.add(plan, range(null, 30));
        long early = days.add(plan, range(null, 10));
        // The day-10 range comes first even though it was added second, so getForPlan sorts by
        // start, not by insertion.
        assertEquals(Arrays.asList(range(early, 10), range(late, 30)), days.getForPlan(plan));
        days.update(range(late, 5));
        assertEquals(range(late, 5), days.findById(late).get());
        assertEquals(count + 2, days.count());
        // With count + 2 rows in all, asking for 2 from position count + 1 leaves room for only
        // one.
        assertEquals(1, days.findAll(2, (int) count + 1).size());
        days.set(plan, Collections.singletonList(range(null, 1)));
        // The day-1 range starts before any other range of the plan, so it is the first element
        // whatever set kept.
        assertEquals(true, days.delete(days.getForPlan(plan).get(0).getId().get()));
    }

    @Test
    void onlyEditorsChangeDays() throws Exception
    {
        long id = days.add(plan, range(null, 3));
        // Still running as the default user here: an unknown id fails as not found.
        assertThrows(NonWorkingDateNotFoundException.class, () -> days.update(range(-1L, 1)));
        InMemoryAuthenticationContextService users = PluginHost.bean(InMemoryAuthenticationContextService.class);
        // The calls below run as bob, who can read the plan's days but may not add, update or
        // delete them.
        users.setRequestUser("bob");
        try
        {
            assertEquals(1, days.getForPlan(plan).size());
            assertThrows(PlanPermissionDeniedException.class, () -> days.add(plan, range(null, 1)));
            assertThrows(PlanPermissionDeniedException.class, () -> days.update(range(id, 1)));
            assertThrows(PlanPermissionDeniedException.class, () -> days.delete(id));
        }
        finally
        {
            // Resets the request user even if an assertion fails, so later tests do not run as
            // bob.
            users.clearRequestUser();
        }
    }

    private NonWorkingDateRange range(final Long id, final int day) throws Exception
    {
        // 86400000 is the number of milliseconds in a day, so day 30 spans 2592000000 to
        // 2678400000, exactly one day.
        return new NonWorkingDateRange(Optional.ofNullable(id), plan, day * 86400000L, (day + 1) * 86400000L);
    }
}
