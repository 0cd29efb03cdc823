/*
 * Exposes a team as seen across a program: its program, the plans that use it, and its display
 * details.
 */
package com.atlassian.rm.jpo.core.planteam.data;

import java.util.Collection;
import java.util.Optional;

public interface ProgramTeam
{
    long getTeamId();

    long getProgramId();

    Collection<Long> getPlanIds();

    String getTitle();

    Optional<String> getAvatarUrl();
}
