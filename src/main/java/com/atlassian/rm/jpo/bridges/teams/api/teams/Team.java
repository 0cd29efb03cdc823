/*
 * A team's id, title, optional avatar URL, and whether it can be shared.
 */
package com.atlassian.rm.jpo.bridges.teams.api.teams;

import java.util.Optional;

public interface Team
{
    long getId();

    String getTitle();

    Optional<String> getAvatarUrl();

    boolean isShareable();
}
