/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): reading
 * and changing teams without their members.
 */
package com.atlassian.rm.teams.api.team;

import com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

public interface GeneralTeamService extends TeamService
{
    Optional<Team> getTeam(long id, boolean checkPermissions);

    Collection<Team> getTeams(Set<Long> ids);

    long createTeam(TeamDescription description);

    boolean deleteTeam(long id);

    void updateTeam(UpdateTeamRequest request) throws TeamManagementEntityNotAvailableException;
}
