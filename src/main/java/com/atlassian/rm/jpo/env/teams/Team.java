package com.atlassian.rm.jpo.env.teams;

import java.util.Optional;

/**
 * A team of the environment's team management, without its members.
 */
public interface Team
{
    long getId();

    String getTitle();

    Optional<String> getAvatarUrl();

    boolean isShareable();
}
