/*
 * find returns stored Theme objects, while the other methods return MergedPlanTheme items carrying
 * both values and originals.
 */
package com.atlassian.rm.jpo.core.theme;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.theme.data.MergedPlanTheme;
import com.atlassian.rm.jpo.core.theme.data.Theme;
import com.atlassian.rm.jpo.core.theme.data.ThemeFilter;

import java.util.Collection;
import java.util.List;

/**
 * Reads themes, as stored and as a scenario of a plan sees them.
 */
public interface ThemeService
{
    /**
     * The filter's selection without scenario changes, as plain themes.
     */
    List<Theme> find(ThemeFilter themeFilter) throws Exception;

    /**
     * Applies the filter's scenario, when it has one, to the selected themes.
     */
    List<MergedPlanTheme> findMerged(ThemeFilter themeFilter) throws Exception;

    /**
     * The plan's themes with the scenario's changes, and the themes the scenario adds.
     */
    List<MergedPlanTheme> getMergedThemes(Scenario scenario, boolean excludeDeleted) throws Exception;

    /**
     * Only the themes the scenario changes.
     */
    Collection<MergedPlanTheme> getMergedScenarioThemes(Scenario scenario) throws Exception;
}
