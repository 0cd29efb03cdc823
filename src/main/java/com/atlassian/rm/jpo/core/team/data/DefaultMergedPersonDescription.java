/*
 * One side of a merged person, holding a title and an avatar URL. Each is a ValueField, so a side
 * can leave a field undefined, and both are checked with Validation.notNull on construction.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

public class DefaultMergedPersonDescription implements MergedPersonDescription
{
    private final ValueField<String> title;
    private final ValueField<String> avatarUrl;

    public DefaultMergedPersonDescription(final ValueField<String> title, final ValueField<String> avatarUrl)
            throws DataValidationException
    {
        this.title = Validation.notNull(title);
        this.avatarUrl = Validation.notNull(avatarUrl);
    }

    @Override
    public ValueField<String> getTitle()
    {
        return title;
    }

    @Override
    public ValueField<String> getAvatarUrl()
    {
        return avatarUrl;
    }
}
