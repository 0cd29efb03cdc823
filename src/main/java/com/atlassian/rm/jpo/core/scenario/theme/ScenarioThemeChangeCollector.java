/*
 * Builds change entries for the themes a scenario touched by pairing merged plan themes from
 * ThemeService with the scenario's per-item metadata from ScenarioThemePersistence. The
 * whole-scenario collect hands both lists to ScenarioChangeEntryFactory. The single-item collect
 * checks the metadata first and then queries only that theme.
 */
package com.atlassian.rm.jpo.core.scenario.theme;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.BaseCountingScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntry;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntryFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioTheme;
import com.atlassian.rm.jpo.core.theme.ThemeService;
import com.atlassian.rm.jpo.core.theme.data.MergedPlanTheme;
import com.atlassian.rm.jpo.core.theme.data.ThemeFilterBuilder;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The themes a scenario changed, as the scenario shows them.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.theme.ScenarioThemeChangeCollector")
public class ScenarioThemeChangeCollector extends BaseCountingScenarioChangeCollector<ScenarioTheme, MergedPlanTheme>
{
    private final ScenarioThemePersistence scenarioThemePersistence;
    private final ThemeService themeService;

    @Autowired
    public ScenarioThemeChangeCollector(final ScenarioThemePersistence scenarioThemePersistence,
                                        final ThemeService themeService)
    {
        // The persistence goes to the counting base class and is also kept here for the collect
        // methods.
        super(scenarioThemePersistence);
        this.scenarioThemePersistence = scenarioThemePersistence;
        this.themeService = themeService;
    }

    @Override
    public Collection<ScenarioChangeEntry<MergedPlanTheme>> collect(final Scenario scenario) throws Exception
    {
        // Matching merged themes to metadata rows is left to ScenarioChangeEntryFactory.create.
        return ScenarioChangeEntryFactory.create(themeService.getMergedScenarioThemes(scenario),
                scenarioThemePersistence.getMetaData(scenario.getScenarioId()));
    }

    @Override
    public Optional<ScenarioChangeEntry<MergedPlanTheme>> collect(final Scenario scenario, final String itemKey)
            throws Exception
    {
        final Optional<MetaAwareScenarioEntity> metaData =
                scenarioThemePersistence.getMetaData(scenario.getScenarioId(), itemKey);
        // An item with no scenario metadata has no change, so ThemeService is not queried for it.
        if (!metaData.isPresent())
        {
            return Optional.empty();
        }
        // The filter narrows the query to the scenario's plan, the scenario itself and this one
        // item key.
        final List<MergedPlanTheme> themes = themeService.findMerged(ThemeFilterBuilder.builder()
                .setPlanId(Optional.of(scenario.getPlanId()))
                .setScenarioId(Optional.of(scenario.getScenarioId()))
                .setItemKeys(Optional.of(Collections.singletonList(itemKey)))
                .build());
        // The result is filtered again by item key and only the first match is used; if the theme
        // no longer exists, the result is empty even though metadata exists.
        return themes.stream()
                .filter(theme -> theme.getItemKey().equals(itemKey))
                .findFirst()
                .map(theme -> ScenarioChangeEntryFactory.create(theme, metaData.get()));
    }

    @Override
    public List<MetaAwareScenarioEntity> collectMetaData(final Scenario scenario) throws Exception
    {
        return scenarioThemePersistence.getMetaData(scenario.getScenarioId());
    }
}
