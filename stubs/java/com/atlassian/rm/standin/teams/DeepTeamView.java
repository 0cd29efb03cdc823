/*
 * Stand-in for the Team Management plugin (not available): a snapshot of a stored team with its
 * resources, as the plugin's API hands it out.
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.JiraUser;
import com.atlassian.rm.teams.api.resource.DeepResource;
import com.atlassian.rm.teams.api.resource.FullResourceDescription;
import com.atlassian.rm.teams.api.team.DeepTeam;
import com.atlassian.rm.teams.api.team.TeamDescription;
import com.google.common.collect.ImmutableList;

import java.util.List;

final class DeepTeamView implements DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>
{
    private final TeamRecord team;
    private final List<DeepResource<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> resources;

    DeepTeamView(final TeamRecord team, final List<DeepResourceView> resources)
    {
        this.team = team;
        this.resources = ImmutableList.<DeepResource<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>>copyOf(resources);
    }

    @Override
    public long getId()
    {
        return team.getId();
    }

    @Override
    public TeamDescription getDescription()
    {
        return team;
    }

    @Override
    public List<DeepResource<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> getResources()
    {
        return resources;
    }
}
