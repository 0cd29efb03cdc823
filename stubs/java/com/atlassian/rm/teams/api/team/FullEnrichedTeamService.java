/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): teams
 * with their resources, each with the full person (Jira user, absences, abilities) and the full
 * resource description (hours, dates, availabilities).
 */
package com.atlassian.rm.teams.api.team;

import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.JiraUser;
import com.atlassian.rm.teams.api.resource.FullResourceDescription;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface FullEnrichedTeamService extends GeneralTeamService
{
    Map<Long, DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> getDeepTeams(Set<Long> ids);

    Optional<DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> getDeepTeam(long id);
}
