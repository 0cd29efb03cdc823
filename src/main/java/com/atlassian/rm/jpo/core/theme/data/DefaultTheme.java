/*
 * Immutable theme value with a validated title and color, equal to another DefaultTheme only when
 * id, title and color all match.
 */
package com.atlassian.rm.jpo.core.theme.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Objects;
import java.util.Optional;

public class DefaultTheme implements Theme
{
    private final long id;
    private final String title;
    private final Optional<String> color;

    /**
     * Title and color must not be null, otherwise DataValidationException is thrown; a theme
     * without color takes Optional.empty().
     */
    public DefaultTheme(final long id, final String title, final Optional<String> color) throws DataValidationException
    {
        this.id = id;
        this.title = Validation.notNull(title);
        this.color = Validation.notNull(color);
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
    public Optional<String> getColor()
    {
        return color;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof DefaultTheme))
        {
            return false;
        }
        final DefaultTheme that = (DefaultTheme) o;
        // Title and color are never null after construction, so they are compared directly; e.g.
        // id 3 titled A differs from id 3 titled B.
        return id == that.id && title.equals(that.title) && color.equals(that.color);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same three fields equals compares, so equal themes hash alike.
        return Objects.hash(id, title, color);
    }
}
