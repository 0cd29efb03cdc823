/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): the
 * base team service.
 */
package com.atlassian.rm.teams.api.team;

import java.util.Set;

public interface TeamService
{
    /**
     * The ids of all teams, whatever the current user may see.
     */
    Set<Long> getTeamIdsWithoutPermissionCheck();
}
