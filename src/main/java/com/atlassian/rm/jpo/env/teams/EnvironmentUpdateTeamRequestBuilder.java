/*
 * Collects an EnvironmentUpdateTeamRequest field by field. The title and the shareable flag start
 * empty, so a field that is never set is absent in the built request.
 */
package com.atlassian.rm.jpo.env.teams;

import com.atlassian.rm.common.basics.validation.DataValidationException;

import java.util.Optional;

public class EnvironmentUpdateTeamRequestBuilder
{
    private final long teamId;
    private Optional<String> title = Optional.empty();
    private Optional<Boolean> shareable = Optional.empty();

    public EnvironmentUpdateTeamRequestBuilder(final long teamId)
    {
        this.teamId = teamId;
    }

    public EnvironmentUpdateTeamRequestBuilder setTitle(final Optional<String> title)
    {
        this.title = title;
        return this;
    }

    public EnvironmentUpdateTeamRequestBuilder setShareable(final Optional<Boolean> shareable)
    {
        this.shareable = shareable;
        return this;
    }

    /**
     * The setters store whatever they are given, so a null passed to one of them surfaces only
     * here, as DataValidationException from the request constructor.
     */
    public EnvironmentUpdateTeamRequest build() throws DataValidationException
    {
        return new EnvironmentUpdateTeamRequest(teamId, title, shareable);
    }
}
