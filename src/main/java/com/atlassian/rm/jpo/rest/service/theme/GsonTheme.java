/*
 * Builds the JSON view of a merged plan theme. TO_GSON wraps the private constructor so
 * collections of MergedPlanTheme can be mapped. The constructor copies the item key, the scenario
 * type and the plan-theme flag, plus two snapshots of values. Each snapshot goes through
 * GsonThemeValues.from, which turns every ValueField of a ThemeDescription into a Gson value
 * field.
 */
package com.atlassian.rm.jpo.rest.service.theme;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.gson.entities.GsonValueField;
import com.atlassian.rm.jpo.core.theme.data.MergedPlanTheme;
import com.atlassian.rm.jpo.core.theme.data.ThemeDescription;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * A theme of a plan scenario: its current values, the stored originals, and whether the plan
 * takes it.
 */
public class GsonTheme implements GsonEntity
{
    /**
     * Function form of the private constructor, which is the only shown way to build an instance
     * from core data.
     */
    public static final Function<MergedPlanTheme, GsonTheme> TO_GSON = GsonTheme::new;

    @Expose
    private String id;
    @Expose
    @Nullable
    private String scenarioType;
    @Expose
    private boolean planTheme;
    @Expose
    @Nullable
    private GsonThemeValues values;
    @Expose
    @Nullable
    private GsonThemeValues originals;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonTheme()
    {
        // for Gson
    }

    private GsonTheme(final MergedPlanTheme theme)
    {
        id = theme.getItemKey();
        // Holds the enum constant's name, or null when the theme has no scenario type.
        scenarioType = theme.getScenarioType().map(Enum::name).orElse(null);
        planTheme = theme.isPlanTheme();
        // Current values and originals are converted separately, and from returns null for a null
        // description, so either one may be absent.
        values = GsonThemeValues.from(theme.getValues());
        originals = GsonThemeValues.from(theme.getOriginals());
    }

    /**
     * The fields of a theme description; an undefined field is left out.
     */
    static class GsonThemeValues implements GsonEntity
    {
        @Expose
        @Nullable
        private GsonValueField<String> title;
        @Expose
        @Nullable
        private GsonValueField<String> color;
        @Expose
        @Nullable
        private GsonValueField<Double> weight;

        @SuppressWarnings ("UnusedDeclaration")
        private GsonThemeValues()
        {
            // for Gson
        }

        @Nullable
        static GsonThemeValues from(@Nullable final ThemeDescription description)
        {
            // A null description gives null rather than an empty values object.
            if (description == null)
            {
                return null;
            }
            final GsonThemeValues values = new GsonThemeValues();
            values.title = GsonValueField.fromCoreEntity(description.getTitle());
            values.color = GsonValueField.fromCoreEntity(description.getColor());
            values.weight = GsonValueField.fromCoreEntity(description.getWeight());
            return values;
        }
    }
}
