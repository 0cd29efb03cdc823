/*
 * Stand-in for the Team Management plugin (not available): its team service over the in-memory
 * store. The stand-in has no team permissions, so every team is visible to everybody.
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.JiraUser;
import com.atlassian.rm.teams.api.resource.FullResourceDescription;
import com.atlassian.rm.teams.api.team.DeepTeam;
import com.atlassian.rm.teams.api.team.FullEnrichedTeamService;
import com.atlassian.rm.teams.api.team.Team;
import com.atlassian.rm.teams.api.team.TeamDescription;
import com.atlassian.rm.teams.api.team.UpdateTeamRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.teams.InMemoryTeamService")
public class InMemoryTeamService implements FullEnrichedTeamService
{
    private final TeamsStore store;

    @Autowired
    public InMemoryTeamService(final TeamsStore store)
    {
        this.store = store;
    }

    @Override
    public Set<Long> getTeamIdsWithoutPermissionCheck()
    {
        return store.getTeamIds();
    }

    @Override
    public Optional<Team> getTeam(final long id, final boolean checkPermissions)
    {
        return store.getTeam(id).map(team -> (Team) team);
    }

    @Override
    public Collection<Team> getTeams(final Set<Long> ids)
    {
        return new ArrayList<Team>(store.getTeams(ids));
    }

    @Override
    public long createTeam(final TeamDescription description)
    {
        return store.createTeam(description.getTitle(), description.getAvatarUrl(), description.isShareable());
    }

    @Override
    public boolean deleteTeam(final long id)
    {
        return store.deleteTeam(id);
    }

    @Override
    public void updateTeam(final UpdateTeamRequest request) throws TeamManagementEntityNotAvailableException
    {
        store.updateTeam(request.getTeamId(), request.getTitle(), request.isShareable(), request.getAvatarUrl());
    }

    @Override
    public Map<Long, DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> getDeepTeams(
            final Set<Long> ids)
    {
        return new LinkedHashMap<Long, DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>>(
                store.getDeepTeams(ids));
    }

    @Override
    public Optional<DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> getDeepTeam(
            final long id)
    {
        return store.getDeepTeam(id).map(team -> (DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>) team);
    }
}
