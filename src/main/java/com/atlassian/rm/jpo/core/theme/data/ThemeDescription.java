/*
 * Fields are ValueFields, so one description serves for either merged values or originals.
 */
package com.atlassian.rm.jpo.core.theme.data;

import com.atlassian.rm.common.basics.ValueField;

/**
 * The fields of a theme in a plan: title and color of the theme, weight in the plan.
 */
public interface ThemeDescription
{
    ValueField<String> getTitle();

    ValueField<String> getColor();

    ValueField<Double> getWeight();
}
