/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): the plugin-wide permissions a user can hold.
 */
package com.atlassian.rm.common.env.permissions;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum PluginPermission
{
    Admin,
    FullEditor,
    NonPublishingEditor,
    TeamManagementAccess;

    /**
     * A condition that holds when the user has at least one of the given permissions.
     */
    public static Condition or(final PluginPermission... permissions)
    {
        return new Condition(Arrays.asList(permissions));
    }

    public static final class Condition
    {
        private final Set<PluginPermission> alternatives;

        private Condition(final java.util.Collection<PluginPermission> alternatives)
        {
            this.alternatives = alternatives.isEmpty()
                ? Collections.<PluginPermission>emptySet()
                : Collections.unmodifiableSet(EnumSet.copyOf(alternatives));
        }

        public Set<PluginPermission> getAlternatives()
        {
            return alternatives;
        }

        public boolean isMetBy(final Set<PluginPermission> held)
        {
            for (final PluginPermission permission : alternatives)
            {
                if (held.contains(permission))
                {
                    return true;
                }
            }
            return false;
        }
    }
}
