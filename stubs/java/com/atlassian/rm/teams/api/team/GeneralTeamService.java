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
    /**
     * @param checkPermissions whether the current user must be allowed to see the team; the
     *                         stand-in has no team permissions, so every team is visible
     */
    Optional<Team> getTeam(long id, boolean checkPermissions);

    /**
     * The known teams among the ids; unknown ids are left out.
     */
    Collection<Team> getTeams(Set<Long> ids);

    long createTeam(TeamDescription description);

    /**
     * @return false if there is no such team
     */
    boolean deleteTeam(long id);

    void updateTeam(UpdateTeamRequest request) throws TeamManagementEntityNotAvailableException;
}
