/*
 * Immutable EnvironmentCreateTeamRequest that holds the title, the shareable flag and the optional
 * avatar URL of a team to create, as EnvironmentTeamService.createTeam reads them.
 */
package com.atlassian.rm.jpo.env.teams;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Optional;

public class DefaultEnvironmentCreateTeamRequest implements EnvironmentCreateTeamRequest
{
    private final String title;
    private final boolean shareable;
    private final Optional<String> avatarUrl;

    /**
     * A null title or a null avatar Optional throws DataValidationException; a team without an
     * avatar is given Optional.empty(). The flag is a primitive and needs no check.
     */
    public DefaultEnvironmentCreateTeamRequest(final String title, final boolean shareable,
                                               final Optional<String> avatarUrl) throws DataValidationException
    {
        this.title = Validation.notNull(title);
        this.shareable = shareable;
        this.avatarUrl = Validation.notNull(avatarUrl);
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public boolean isShareable()
    {
        return shareable;
    }

    @Override
    public Optional<String> getAvatarUrl()
    {
        return avatarUrl;
    }
}
