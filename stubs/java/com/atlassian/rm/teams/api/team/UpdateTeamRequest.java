/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): a
 * change of a team's describing fields; an empty field stays as it is.
 */
package com.atlassian.rm.teams.api.team;

import java.util.Optional;

public class UpdateTeamRequest
{
    private final long teamId;
    private final Optional<String> title;
    private final Optional<Boolean> shareable;
    private final Optional<String> avatarUrl;

    public UpdateTeamRequest(final long teamId, final Optional<String> title, final Optional<Boolean> shareable,
                             final Optional<String> avatarUrl)
    {
        this.teamId = teamId;
        this.title = title;
        this.shareable = shareable;
        this.avatarUrl = avatarUrl;
    }

    public long getTeamId()
    {
        return teamId;
    }

    public Optional<String> getTitle()
    {
        return title;
    }

    public Optional<Boolean> isShareable()
    {
        return shareable;
    }

    public Optional<String> getAvatarUrl()
    {
        return avatarUrl;
    }
}
