/*
 * Extends the team value with a list of deep resources. DefaultTeam handles the id, title, avatar
 * and shareable flag; this class adds only the null-checked list and a string form made of the id
 * alone.
 */
package com.atlassian.rm.jpo.bridges.teams.api.teams;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.List;
import java.util.Optional;

/**
 * A team together with its resources.
 */
public class DefaultDeepTeam extends DefaultTeam implements DeepTeam
{
    private final List<DeepResource> resources;

    public DefaultDeepTeam(final long id, final String title, final Optional<String> avatarUrl, boolean shareable,
                           final List<DeepResource> resources)
            throws DataValidationException
    {
        super(id, title, avatarUrl,shareable);
        this.resources = Validation.notNull(resources);
    }

    @Override
    public List<DeepResource> getResources()
    {
        return resources;
    }

    @Override
    public String toString()
    {
        // Gives only the id as text, with no title; for example, id 42 prints as "42".
        return getId() + "";
    }
}
