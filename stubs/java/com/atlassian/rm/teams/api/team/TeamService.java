/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): the
 * base team service.
 */
package com.atlassian.rm.teams.api.team;

import java.util.Set;

public interface TeamService
{
    Set<Long> getTeamIdsWithoutPermissionCheck();
}
