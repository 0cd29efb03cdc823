package com.atlassian.rm.jpo.env.teams;

import java.util.Optional;

/**
 * The fields of a team to create in the environment's team management.
 */
public interface EnvironmentCreateTeamRequest
{
    String getTitle();

    boolean isShareable();

    Optional<String> getAvatarUrl();
}
