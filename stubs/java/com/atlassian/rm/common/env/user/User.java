/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): a user of the host.
 */
package com.atlassian.rm.common.env.user;

import java.util.Optional;

public interface User
{
    /** The stable key of the user. */
    String getKey();

    /** The login name. */
    String getUsername();

    String getDisplayName();

    String getEmail();

    Optional<String> getAvatarUrl();

    boolean isActive();
}
