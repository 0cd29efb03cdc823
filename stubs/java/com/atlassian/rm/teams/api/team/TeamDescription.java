/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): the
 * describing fields of a team.
 */
package com.atlassian.rm.teams.api.team;

import java.util.Optional;

public interface TeamDescription
{
    String getTitle();

    Optional<String> getAvatarUrl();

    boolean isShareable();
}
