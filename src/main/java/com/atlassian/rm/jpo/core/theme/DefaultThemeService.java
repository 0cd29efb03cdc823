/*
 * Reads themes from persistence and combines plan-level themes with scenario-level themes through
 * ThemeMerger. find returns plain themes. findMerged, getMergedThemes and getMergedScenarioThemes
 * each load plan themes and scenario themes, then hand both lists to the merger. findMerged runs
 * both queries inside one databaseProvider.run call on the same connection. The scenario-based
 * methods read scenario themes through a persistence call that takes no connection and read only
 * the plan themes through databaseProvider.run.
 */
package com.atlassian.rm.jpo.core.theme;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.plantheme.PlanThemePersistence;
import com.atlassian.rm.jpo.core.plantheme.data.DeepPlanTheme;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.common.ScenariofiableItemFilter;
import com.atlassian.rm.jpo.core.scenario.theme.ScenarioThemePersistence;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioTheme;
import com.atlassian.rm.jpo.core.theme.data.MergedPlanTheme;
import com.atlassian.rm.jpo.core.theme.data.Theme;
import com.atlassian.rm.jpo.core.theme.data.ThemeFilter;
import com.atlassian.rm.jpo.core.theme.merging.ThemeMerger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.theme.DefaultThemeService")
class DefaultThemeService implements ThemeService
{

    private final ThemePersistence themePersistence;

    private final PlanThemePersistence planThemePersistence;

    private final ScenarioThemePersistence scenarioThemePersistence;

    // Turns a list of plan themes plus a list of scenario themes into MergedPlanTheme entries;
    // every merged result returned here comes from it.
    private final ThemeMerger merger;
    
    private final DatabaseProvider databaseProvider;

    @Autowired
    DefaultThemeService(
            DatabaseProvider databaseProvider,
            ThemePersistence themePersistence, 
            PlanThemePersistence planThemePersistence, 
            ScenarioThemePersistence scenarioThemePersistence, 
            ThemeMerger merger)
    {
        this.databaseProvider = databaseProvider;
        this.themePersistence = themePersistence;
        this.planThemePersistence = planThemePersistence;
        this.scenarioThemePersistence = scenarioThemePersistence;
        this.merger = merger;
    }

    @Override
    public List<Theme> find(ThemeFilter themeFilter) throws Exception
    {
        // The filter is passed through unchanged, and the provider supplies the connection for
        // this single query.
        return databaseProvider.run((ConnectionAdapter c) -> themePersistence.find(c, themeFilter));
    }

    @Override
    public List<MergedPlanTheme> findMerged(ThemeFilter themeFilter) throws Exception
    {
        return databaseProvider.run((ConnectionAdapter c) -> {
            // Plan themes are always loaded. Scenario themes stay an empty list when the filter
            // has no scenario id, so the merge then sees only plan data.
            List<DeepPlanTheme> planThemes = planThemePersistence.find(c, themeFilter);
            List<ScenarioTheme> scenarioThemes = new ArrayList<ScenarioTheme>();
            if (themeFilter.getScenarioId().isPresent())
            {
                long scenarioId = themeFilter.getScenarioId().get();
                if(themeFilter.getItemKeys().isPresent())
                {
                    // Item keys arrive as an Iterable, so they are streamed into a Set, which also
                    // drops duplicate keys before the subset query.
                    Set<String> itemKeys = StreamSupport.stream(themeFilter.getItemKeys().get().spliterator(), false).collect(Collectors.toSet());
                    scenarioThemes = scenarioThemePersistence.getSubSet(c, scenarioId, itemKeys);
                }
                else
                {
                    // With no item keys in the filter, every scenario theme of the scenario is
                    // fetched.
                    scenarioThemes = scenarioThemePersistence.getAll(c, scenarioId, Optional.empty());
                }
            }
            return merger.merge(planThemes, scenarioThemes);
        });
    }

    @Override
    public List<MergedPlanTheme> getMergedThemes(Scenario scenario, boolean excludeDeleted) throws Exception
    {
        List<MergedPlanTheme> mergedPlanThemes = getThemesForPlanScenario(scenario);
        // Deleted items are removed from the already merged list, not from the raw inputs, and the
        // result is copied into a new ArrayList.
        if (excludeDeleted)
        {
            return new ArrayList<>(ScenariofiableItemFilter.excludeDeleted(mergedPlanThemes));
        }
        return mergedPlanThemes;
    }

    // Keeps a plan theme only when its id appears among the real ids extracted from the scenario's
    // themes, then merges those with the scenario themes. For example, if the scenario themes map
    // to real ids 4 and 7 and the plan holds themes 4, 5 and 7, only 4 and 7 go to the merger.
    @Override public Collection<MergedPlanTheme> getMergedScenarioThemes(Scenario scenario) throws Exception
    {
        List<ScenarioTheme> scenarioThemes = scenarioThemePersistence.getAll(scenario.getScenarioId());
        List<Long> scenarioThemesWithRealIds = ScenarioEntityUtil.extractRealIdsAsLong(scenarioThemes);

        List<DeepPlanTheme> planThemes = getPlanThemesForPlanScenario(scenario);

        List<DeepPlanTheme> scenarioRelevantPlanThemes = planThemes.stream()
                .filter(planTheme -> scenarioThemesWithRealIds.contains(planTheme.getTheme().getId()))
                .collect(Collectors.toList());

        return merger.merge(scenarioRelevantPlanThemes, scenarioThemes);
    }

    // Unlike getMergedScenarioThemes, this merges every plan theme with the scenario's themes,
    // with no real-id restriction.
    private List<MergedPlanTheme> getThemesForPlanScenario(Scenario scenario) throws Exception
    {
        List<DeepPlanTheme> planThemes = getPlanThemesForPlanScenario(scenario);
        List<ScenarioTheme> scenarioThemes = scenarioThemePersistence.getAll(scenario.getScenarioId());
        return merger.merge(planThemes, scenarioThemes);
    }

    private List<DeepPlanTheme> getPlanThemesForPlanScenario(Scenario scenario) throws Exception
    {
        // Plan themes are looked up by the scenario's plan id, so scenarios that share a plan id
        // read the same plan themes.
        return databaseProvider.run((ConnectionAdapter c) -> planThemePersistence.getAllDeepForPlan(c, scenario.getPlanId()));
    }

}
