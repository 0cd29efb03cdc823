/*
 * Immutable Skill made of an id and a title. The title goes through Validation.notNull, while the
 * id is accepted as any long.
 */
package com.atlassian.rm.jpo.env.skills;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

public class DefaultSkill implements Skill
{
    private final long id;
    private final String title;

    public DefaultSkill(final long id, final String title) throws DataValidationException
    {
        this.id = id;
        this.title = Validation.notNull(title);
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
}
