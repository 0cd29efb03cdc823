/*
 * The inputs that EnvironmentTeamService.createTeam reads to make a team.
 */
package com.atlassian.rm.jpo.env.teams;

import java.util.Optional;

public interface EnvironmentCreateTeamRequest
{
    String getTitle();

    boolean isShareable();

    Optional<String> getAvatarUrl();
}
