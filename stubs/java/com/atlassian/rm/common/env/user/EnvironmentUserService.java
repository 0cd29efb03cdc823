/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): looks up users of the host.
 */
package com.atlassian.rm.common.env.user;

import java.util.Collection;
import java.util.Map;

public interface EnvironmentUserService
{
    /**
     * Maps each known key to its user; unknown keys are left out. The map follows the order of
     * the given keys.
     */
    Map<String, User> getUsers(Collection<String> userKeys);
}
