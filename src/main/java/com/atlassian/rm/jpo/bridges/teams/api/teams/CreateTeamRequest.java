/*
 * Input for creating a team: a title, a shareable flag and an optional avatar URL.
 */
package com.atlassian.rm.jpo.bridges.teams.api.teams;

import java.util.Optional;

public interface CreateTeamRequest
{
    String getTitle();

    boolean isShareable();

    Optional<String> getAvatarUrl();
}
