/*
 * Builds the themes that one scenario of a plan shows, from the plan's themes (each holding its
 * stored theme and plan weight) and the scenario's theme rows. Scenario rows are indexed by item
 * key, and each plan theme takes its row out of that index. Only rows for themes outside the plan
 * are left for the second pass, which keeps ADDED rows and, for real ids, reads the stored theme
 * through ThemePersistence. Every merged theme carries its originals beside values in which each
 * changed scenario field replaces the original.
 */
package com.atlassian.rm.jpo.core.theme.merging;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.plantheme.data.DeepPlanTheme;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioTheme;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioThemeDescription;
import com.atlassian.rm.jpo.core.theme.ThemePersistence;
import com.atlassian.rm.jpo.core.theme.data.DefaultMergedPlanTheme;
import com.atlassian.rm.jpo.core.theme.data.DefaultThemeDescription;
import com.atlassian.rm.jpo.core.theme.data.MergedPlanTheme;
import com.atlassian.rm.jpo.core.theme.data.Theme;
import com.atlassian.rm.jpo.core.theme.data.ThemeDescription;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Lays a scenario's theme changes over the plan's themes. Plan themes come first, in the given
 * order, then the themes the scenario adds or changes without the plan having them.
 */
@Component ("com.atlassian.rm.jpo.core.theme.merging.ThemeMerger")
public class ThemeMerger
{
    private final DatabaseProvider databaseProvider;
    private final ThemePersistence themePersistence;

    @Autowired
    public ThemeMerger(final DatabaseProvider databaseProvider, final ThemePersistence themePersistence)
    {
        this.databaseProvider = databaseProvider;
        this.themePersistence = themePersistence;
    }

    public List<MergedPlanTheme> merge(final List<DeepPlanTheme> planThemes, final List<ScenarioTheme> scenarioThemes)
            throws Exception
    {
        // Keyed by item key, so two rows with one key leave only the later one; insertion order
        // fixes the order of the themes appended after the plan's.
        final Map<String, ScenarioTheme> scenarioThemesByKey = new LinkedHashMap<>();
        for (final ScenarioTheme scenarioTheme : scenarioThemes)
        {
            scenarioThemesByKey.put(scenarioTheme.getItemKey(), scenarioTheme);
        }

        final List<MergedPlanTheme> merged = new ArrayList<>();
        for (final DeepPlanTheme planTheme : planThemes)
        {
            final Theme theme = planTheme.getTheme();
            // The plan's weight counts as an original here, so a scenario can change it like the
            // title and color; the title is always present, while the color may be empty.
            final ThemeDescription originals = new DefaultThemeDescription(
                    ValueField.createDefined(Optional.of(theme.getTitle())),
                    ValueField.createDefined(theme.getColor()),
                    ValueField.createDefined(planTheme.getWeight()));
            // Plan themes are matched on the theme id as text, e.g. theme 42 takes the row with
            // key "42"; removing that row keeps it out of the second pass.
            final ScenarioTheme scenarioTheme = scenarioThemesByKey.remove(String.valueOf(theme.getId()));
            // Without a row, values and originals are the same description and the scenario type
            // is empty; either way the theme counts as a plan theme.
            merged.add(scenarioTheme == null
                    ? new DefaultMergedPlanTheme(String.valueOf(theme.getId()), Optional.empty(), true, originals, originals)
                    : new DefaultMergedPlanTheme(scenarioTheme.getItemKey(), Optional.of(scenarioTheme.getScenarioType()),
                    true, overlay(originals, scenarioTheme.getDescription()), originals));
        }

        for (final ScenarioTheme scenarioTheme : scenarioThemesByKey.values())
        {
            final ScenarioThemeDescription changes = scenarioTheme.getDescription();
            // An ADDED theme has no stored counterpart, so every original is undefined and only
            // the fields the scenario changed get values; it counts as a plan theme unless the row
            // says otherwise.
            if (scenarioTheme.getScenarioType() == ScenarioType.ADDED)
            {
                final ThemeDescription undefined = new DefaultThemeDescription(
                        ValueField.createUndefined(), ValueField.createUndefined(), ValueField.createUndefined());
                merged.add(new DefaultMergedPlanTheme(scenarioTheme.getItemKey(), Optional.of(ScenarioType.ADDED),
                        changes.isAddToPlan().orElse(true), overlay(undefined, changes), undefined));
            }
            else if (ScenarioEntityUtil.isRealId(scenarioTheme.getItemKey()))
            {
                // A theme the plan does not take yet: its title and color come from the theme itself.
                final long themeId = Long.parseLong(scenarioTheme.getItemKey());
                final Optional<Theme> theme = databaseProvider.run(connection -> themePersistence.get(connection, themeId));
                // A real id with no stored theme gives no merged theme, and neither does a virtual
                // key whose row is not ADDED.
                if (theme.isPresent())
                {
                    // The weight is defined but empty, since the plan holds no weight for this
                    // theme.
                    final ThemeDescription originals = new DefaultThemeDescription(
                            ValueField.createDefined(Optional.of(theme.get().getTitle())),
                            ValueField.createDefined(theme.get().getColor()),
                            ValueField.createDefined(Optional.empty()));
                    // Unlike the plan's own themes, this one counts as a plan theme only when the
                    // row's add-to-plan flag is set.
                    merged.add(new DefaultMergedPlanTheme(scenarioTheme.getItemKey(),
                            Optional.of(scenarioTheme.getScenarioType()), changes.isAddToPlan().orElse(false),
                            overlay(originals, changes), originals));
                }
            }
        }
        return merged;
    }

    private static ThemeDescription overlay(final ThemeDescription originals, final ScenarioThemeDescription changes)
            throws DataValidationException
    {
        return new DefaultThemeDescription(
                overlay(originals.getTitle(), changes.getTitle()),
                overlay(originals.getColor(), changes.getColor()),
                overlay(originals.getWeight(), changes.getWeight()));
    }

    private static <T> ValueField<T> overlay(final ValueField<T> original, final ScenarioField<T> change)
            throws DataValidationException
    {
        // A changed field wins even when its new value is empty, e.g. a color changed to empty
        // hides the stored color; an unchanged field keeps the original as it is.
        return change.isChanged() ? ValueField.createDefined(change.getValue()) : original;
    }
}
