/*
 * Stand-in for the Team Management plugin (not available): a stored team of the in-memory
 * store; it is its own description.
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.teams.api.team.Team;
import com.atlassian.rm.teams.api.team.TeamDescription;

import java.util.Objects;
import java.util.Optional;

final class TeamRecord implements Team, TeamDescription
{
    private final long id;
    private final String title;
    private final Optional<String> avatarUrl;
    private final boolean shareable;

    TeamRecord(final long id, final String title, final Optional<String> avatarUrl, final boolean shareable)
    {
        this.id = id;
        this.title = TeamsStore.requireText(title, "team title");
        this.avatarUrl = Objects.requireNonNull(avatarUrl);
        this.shareable = shareable;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public TeamDescription getDescription()
    {
        return this;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public Optional<String> getAvatarUrl()
    {
        return avatarUrl;
    }

    @Override
    public boolean isShareable()
    {
        return shareable;
    }
}
