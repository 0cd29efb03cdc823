/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): the authentication context of the host.
 */
package com.atlassian.rm.common.env.meta;

import javax.annotation.Nullable;

public interface EnvironmentAuthenticationContextService
{
    /**
     * The key of the user of the current request, or null when nobody is logged in.
     */
    @Nullable
    String getCurrentUserKey();
}
