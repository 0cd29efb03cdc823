/*
 * Immutable Team built from an id, a title, an optional avatar URL and the shareable flag. The
 * title and avatar pass through Validation.notNull, which declares DataValidationException; the id
 * and flag are primitives and need no check.
 */
package com.atlassian.rm.jpo.bridges.teams.api.teams;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Optional;

public class DefaultTeam implements Team
{
    private final long id;
    private final String title;
    private final Optional<String> avatarUrl;
    private final boolean shareable;

    public DefaultTeam(final long id, final String title, final Optional<String> avatarUrl, final boolean shareable)
            throws DataValidationException
    {
        this.id = id;
        this.title = Validation.notNull(title);
        this.avatarUrl = Validation.notNull(avatarUrl);
        this.shareable = shareable;
    }

    @Override
    public long getId()
    {
        return id;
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
