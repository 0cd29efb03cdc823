/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): a team
 * with its resources. U is the Jira user type, R the resource description, P the person
 * description.
 */
package com.atlassian.rm.teams.api.team;

import com.atlassian.rm.teams.api.resource.DeepResource;

import java.util.List;

public interface DeepTeam<U, R, P>
{
    long getId();

    TeamDescription getDescription();

    List<DeepResource<U, R, P>> getResources();
}
