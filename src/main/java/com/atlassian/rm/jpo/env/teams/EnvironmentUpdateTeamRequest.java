/*
 * Immutable partial update of one team: the team id plus an optional title and an optional
 * shareable flag. A null Optional fails with DataValidationException.
 * EnvironmentUpdateTeamRequestBuilder supplies empty Optionals for fields that were never set.
 */
package com.atlassian.rm.jpo.env.teams;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Optional;

public class EnvironmentUpdateTeamRequest
{
    private final long teamId;
    private final Optional<String> title;
    private final Optional<Boolean> shareable;

    public EnvironmentUpdateTeamRequest(final long teamId, final Optional<String> title,
                                        final Optional<Boolean> shareable) throws DataValidationException
    {
        this.teamId = teamId;
        this.title = Validation.notNull(title);
        this.shareable = Validation.notNull(shareable);
    }

    public long getTeamId()
    {
        return teamId;
    }

    public Optional<String> getTitle()
    {
        return title;
    }

    /**
     * Returns Optional<Boolean> despite its is-prefix; it is empty when no flag was given.
     */
    public Optional<Boolean> isShareable()
    {
        return shareable;
    }
}
