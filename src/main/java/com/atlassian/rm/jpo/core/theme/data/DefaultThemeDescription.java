/*
 * Holds a theme's title, color and weight as value fields, so one instance can carry either the
 * values or the originals of a merged plan theme.
 */
package com.atlassian.rm.jpo.core.theme.data;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

public class DefaultThemeDescription implements ThemeDescription
{
    private final ValueField<String> title;
    private final ValueField<String> color;
    private final ValueField<Double> weight;

    /**
     * Each field must be a ValueField, never null, otherwise DataValidationException is thrown; a
     * field without data is passed as an undefined ValueField.
     */
    public DefaultThemeDescription(final ValueField<String> title, final ValueField<String> color,
                                   final ValueField<Double> weight) throws DataValidationException
    {
        this.title = Validation.notNull(title);
        this.color = Validation.notNull(color);
        this.weight = Validation.notNull(weight);
    }

    @Override
    public ValueField<String> getTitle()
    {
        return title;
    }

    @Override
    public ValueField<String> getColor()
    {
        return color;
    }

    @Override
    public ValueField<Double> getWeight()
    {
        return weight;
    }
}
