package com.atlassian.rm.jpo.bridges.teams.api.teams;

import java.util.Optional;

/**
 * A change of a team's title or shareable flag; an empty field stays as it is.
 */
public interface UpdateTeamRequest
{
    long getTeamId();

    Optional<String> getTitle();

    Optional<Boolean> isShareable();
}
