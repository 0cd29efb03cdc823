/*
 * Single-method result of an update, so a lambda can supply the rollback request.
 */
package com.atlassian.rm.jpo.bridges.teams.api.teams;

@FunctionalInterface
public interface UpdateTeamResult
{
    UpdateTeamRequest getRollbackRequest();
}
