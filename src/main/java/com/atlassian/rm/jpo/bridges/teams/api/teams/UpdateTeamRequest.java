/*
 * Names one team by id and carries an optional new title and an optional shareable flag.
 */
package com.atlassian.rm.jpo.bridges.teams.api.teams;

import java.util.Optional;

public interface UpdateTeamRequest
{
    long getTeamId();

    Optional<String> getTitle();

    Optional<Boolean> isShareable();
}
