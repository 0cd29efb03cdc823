/*
 * Answers whether the current user holds a permission on each of a set of plans, and records
 * permission assignments. checkPermissions first reads the plugin-level permissions and loads the
 * plans' stored assignments only if those are not empty. Then, per plan, it intersects the
 * plugin-level set with either the user's assigned permissions or, for a plan without assignments,
 * all permissions. The single-plan check and filterIdentifiersByPermissions both reduce to that
 * batch check, so each call costs at most one read of the permission table.
 */
package com.atlassian.rm.jpo.core.permissions;

import com.atlassian.rm.common.basics.persistence.PersistenceRuntimeException;
import com.atlassian.rm.common.env.permissions.EnvironmentPluginPermissionsService;
import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.permissions.data.PermissionAssignment;
import com.atlassian.rm.jpo.core.permissions.schema.QPlanPermission;
import com.atlassian.rm.jpo.core.permissions.schema.QPlanPermissionFactory;
import com.atlassian.rm.jpo.env.permissions.EnvironmentPermissionHolderService;
import com.atlassian.rm.jpo.env.permissions.PermissionHolder;
import com.atlassian.rm.jpo.env.permissions.PermissionHolderType;
import com.querydsl.core.Tuple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Decides plan permissions from the current user's plugin permissions and the plan's stored
 * permission assignments. Admins, full editors and non-publishing editors may edit and view plans,
 * other users of the plugin may view them. A plan with permission assignments is private: then a
 * user has only the permissions assigned to them or to a group of theirs, and still no more than
 * their plugin permissions allow. EDIT includes VIEW.
 */
@Component ("com.atlassian.rm.jpo.core.permissions.DefaultPlanPermissionService")
public class DefaultPlanPermissionService implements PlanPermissionService
{
    private final DatabaseProvider databaseProvider;
    private final QPlanPermissionFactory planPermissionFactory;
    private final EnvironmentPluginPermissionsService pluginPermissionsService;
    private final EnvironmentPermissionHolderService permissionHolderService;

    @Autowired
    public DefaultPlanPermissionService(final DatabaseProvider databaseProvider, final QPlanPermissionFactory planPermissionFactory,
                                        final EnvironmentPluginPermissionsService pluginPermissionsService,
                                        final EnvironmentPermissionHolderService permissionHolderService)
    {
        this.databaseProvider = databaseProvider;
        this.planPermissionFactory = planPermissionFactory;
        this.pluginPermissionsService = pluginPermissionsService;
        this.permissionHolderService = permissionHolderService;
    }

    @Override
    public boolean checkPermissions(final long planId, final Collection<Permission> anyOf)
    {
        // The batch result always has a key for every requested plan, so unboxing the Boolean here
        // cannot hit null.
        return checkPermissions(Collections.singleton(planId), anyOf).get(planId);
    }

    @Override
    public Map<Long, Boolean> checkPermissions(final Collection<Long> planIds, final Collection<Permission> anyOf)
    {
        final Set<Permission> pluginLevel = getPluginLevelPermissions();
        // A user with no plugin-level permission is refused every plan anyway, so the database is
        // not read for them.
        final Map<Long, List<PermissionAssignment>> assignments = pluginLevel.isEmpty()
                ? Collections.emptyMap()
                : getAssignments(planIds);
        final Map<Long, Boolean> result = new LinkedHashMap<>();
        for (Long planId : planIds)
        {
            // A plan id missing from the map has no assignments and is public. Each branch builds
            // a new set, so retainAll below changes nothing shared.
            final Set<Permission> granted = assignments.containsKey(planId)
                    ? getAssignedPermissions(assignments.get(planId))
                    : EnumSet.allOf(Permission.class);
            // For example, take a user with only VIEW at plugin level, on a private plan where
            // their group has EDIT: the assigned set {VIEW, EDIT} is cut down to {VIEW}. Asking
            // for EDIT then gives false, and asking for VIEW gives true.
            granted.retainAll(pluginLevel);
            // True when at least one requested permission remains; an empty anyOf always gives
            // false. Duplicate plan ids collapse into one key.
            result.put(planId, !Collections.disjoint(granted, anyOf));
        }
        return result;
    }

    @Override
    public Set<Long> filterIdentifiersByPermissions(final Collection<Long> planIds, final Collection<Permission> anyOf)
    {
        // A LinkedHashSet keeps the permitted plans in the order of planIds.
        final Set<Long> permitted = new LinkedHashSet<>();
        for (Map.Entry<Long, Boolean> entry : checkPermissions(planIds, anyOf).entrySet())
        {
            if (entry.getValue())
            {
                permitted.add(entry.getKey());
            }
        }
        return permitted;
    }

    @Override
    public void establishPermission(final Registry registry, final long planId, final PermissionAssignment assignment)
            throws Exception
    {
        registry.run(connection -> {
            final QPlanPermission table = planPermissionFactory.table();
            // First counts rows with the same plan, holder type, holder key and permission, so
            // calling this twice for one assignment stores one row.
            final long existing = connection.query().from(table)
                    .where(table.plan().eq(planId)
                            .and(table.holderType().eq(assignment.getHolder().getType().name()))
                            .and(table.holderKey().eq(assignment.getHolder().getKey()))
                            .and(table.permission().eq(assignment.getPermission().name())))
                    .fetchCount();
            if (existing == 0)
            {
                connection.query().insert(table)
                        .set(table.plan(), planId)
                        .set(table.holderType(), assignment.getHolder().getType().name())
                        .set(table.holderKey(), assignment.getHolder().getKey())
                        .set(table.permission(), assignment.getPermission().name())
                        .execute();
            }
        });
    }

    private Set<Permission> getPluginLevelPermissions()
    {
        // The checks go from strongest to weakest, so an admin or editor gets both permissions and
        // skips the second check.
        if (pluginPermissionsService.check(PluginPermission.or(
                PluginPermission.Admin, PluginPermission.FullEditor, PluginPermission.NonPublishingEditor)))
        {
            return EnumSet.of(Permission.VIEW, Permission.EDIT);
        }
        // Users who pass only this second check may view but never edit.
        if (pluginPermissionsService.check(PluginPermission.or()))
        {
            return EnumSet.of(Permission.VIEW);
        }
        // An empty set makes checkPermissions answer false for every plan.
        return EnumSet.noneOf(Permission.class);
    }

    private Set<Permission> getAssignedPermissions(final List<PermissionAssignment> assignments)
    {
        final Set<Permission> assigned = EnumSet.noneOf(Permission.class);
        for (PermissionAssignment assignment : assignments)
        {
            // Only assignments whose holder matches the current user count, as decided by
            // permissionHolderService, whether that holder is the user or a group of theirs.
            if (permissionHolderService.isCurrentUserHolder(assignment.getHolder()))
            {
                assigned.add(assignment.getPermission());
                // EDIT implies VIEW, so a user assigned only EDIT still passes a VIEW check.
                if (assignment.getPermission() == Permission.EDIT)
                {
                    assigned.add(Permission.VIEW);
                }
            }
        }
        return assigned;
    }

    private Map<Long, List<PermissionAssignment>> getAssignments(final Collection<Long> planIds)
    {
        if (planIds.isEmpty())
        {
            // Skips the query when there are no plans, which avoids an empty IN list.
            return Collections.emptyMap();
        }
        try
        {
            return databaseProvider.run(connection -> {
                final QPlanPermission table = planPermissionFactory.table();
                final Map<Long, List<PermissionAssignment>> assignments = new HashMap<>();
                for (Tuple row : connection.query().select(table.all()).from(table).where(table.plan().in(planIds)).fetch())
                {
                    // Holder type and permission are stored as enum names, so valueOf throws
                    // IllegalArgumentException for a name that matches no constant.
                    assignments.computeIfAbsent(row.get(table.plan()), planId -> new ArrayList<>())
                            .add(new PermissionAssignment(
                                    new PermissionHolder(PermissionHolderType.valueOf(row.get(table.holderType())),
                                            row.get(table.holderKey())),
                                    Permission.valueOf(row.get(table.permission()))));
                }
                return assignments;
            });
        }
        catch (Exception e)
        {
            // The public check methods declare no checked exceptions, so a failure is rethrown
            // unchecked, with the plan ids for context.
            throw new PersistenceRuntimeException("Could not read the permissions of plans " + planIds, e);
        }
    }
}
