/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): a team
 * without its members.
 */
package com.atlassian.rm.teams.api.team;

public interface Team
{
    long getId();

    TeamDescription getDescription();
}
