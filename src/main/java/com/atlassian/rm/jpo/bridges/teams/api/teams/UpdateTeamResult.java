package com.atlassian.rm.jpo.bridges.teams.api.teams;

/**
 * The outcome of a team update: the request that restores the team as it was before.
 */
@FunctionalInterface
public interface UpdateTeamResult
{
    UpdateTeamRequest getRollbackRequest();
}
