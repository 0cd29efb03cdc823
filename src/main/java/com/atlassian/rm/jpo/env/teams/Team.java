/*
 * The basic team fields shared by DefaultTeam and the DeepTeam view.
 */
package com.atlassian.rm.jpo.env.teams;

import java.util.Optional;

public interface Team
{
    long getId();

    String getTitle();

    Optional<String> getAvatarUrl();

    boolean isShareable();
}
