/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): a user of the host.
 */
package com.atlassian.rm.common.env.user;

import java.util.Optional;

public interface User
{
    String getKey();

    String getUsername();

    String getDisplayName();

    String getEmail();

    Optional<String> getAvatarUrl();

    boolean isActive();
}
