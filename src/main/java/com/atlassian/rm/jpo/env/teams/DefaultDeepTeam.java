/*
 * A DefaultTeam extended with the team's resources, for callers that need the members as well as
 * the team fields.
 */
package com.atlassian.rm.jpo.env.teams;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.List;
import java.util.Optional;

public class DefaultDeepTeam extends DefaultTeam implements DeepTeam
{
    private final List<DeepResource> resources;

    public DefaultDeepTeam(final long id, final String title, final Optional<String> avatarUrl, final boolean shareable,
                           final List<DeepResource> resources) throws DataValidationException
    {
        // Java runs super first, so a null title or a null avatar Optional fails before the
        // resources list is checked. Both failures are DataValidationException.
        super(id, title, avatarUrl, shareable);
        this.resources = Validation.notNull(resources);
    }

    @Override
    public List<DeepResource> getResources()
    {
        return resources;
    }
}
