/*
 * Declares the plan permission checks: a single-plan check, a batch check, and a filter over plan
 * ids, each passing when any one of the given permissions is held, plus a write that records an
 * assignment inside the caller's transaction.
 */
package com.atlassian.rm.jpo.core.permissions;

import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.permissions.data.PermissionAssignment;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Decides what the current user may do with plans. A check passes when the user holds at least
 * one of the given permissions on the plan.
 */
public interface PlanPermissionService
{
    boolean checkPermissions(long planId, Collection<Permission> anyOf);

    /**
     * Batch form of the single check, with one boolean per requested plan id.
     */
    Map<Long, Boolean> checkPermissions(Collection<Long> planIds, Collection<Permission> anyOf);

    /**
     * Keeps the plan ids for which the any-of check passes; DefaultPlanListingService relies on
     * this to narrow ids step by step.
     */
    Set<Long> filterIdentifiersByPermissions(Collection<Long> planIds, Collection<Permission> anyOf);

    /**
     * Gives a permission on a plan to a user or group, within the caller's transaction. Once a
     * plan has a permission assignment, only the holders named by its assignments may use it.
     */
    void establishPermission(Registry registry, long planId, PermissionAssignment assignment) throws Exception;
}
