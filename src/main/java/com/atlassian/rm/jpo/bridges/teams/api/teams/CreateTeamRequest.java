package com.atlassian.rm.jpo.bridges.teams.api.teams;

import java.util.Optional;

/**
 * The fields of a team to create.
 */
public interface CreateTeamRequest
{
    String getTitle();

    boolean isShareable();

    Optional<String> getAvatarUrl();
}
