package com.atlassian.rm.jpo.core.planteam.data;

import java.util.Collection;
import java.util.Optional;

/**
 * A team as seen from a program: the plans of the program it belongs to, with its title and avatar.
 */
public interface ProgramTeam
{
    long getTeamId();

    long getProgramId();

    Collection<Long> getPlanIds();

    String getTitle();

    Optional<String> getAvatarUrl();
}
