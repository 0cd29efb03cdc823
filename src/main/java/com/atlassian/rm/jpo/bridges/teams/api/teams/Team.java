package com.atlassian.rm.jpo.bridges.teams.api.teams;

import java.util.Optional;

/**
 * A team of the team-management plugin, without its members.
 */
public interface Team
{
    long getId();

    String getTitle();

    Optional<String> getAvatarUrl();

    boolean isShareable();
}
