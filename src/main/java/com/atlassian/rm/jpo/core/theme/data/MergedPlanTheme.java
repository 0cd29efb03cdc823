package com.atlassian.rm.jpo.core.theme.data;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;

/**
 * A theme as a scenario of a plan sees it: the values with the scenario's changes applied, the
 * originals as stored for the theme and the plan. The item key is the theme id, or a virtual key
 * for a theme added in the scenario.
 */
public interface MergedPlanTheme extends ScenariofiableItem<ThemeDescription>
{
    /**
     * Whether the plan takes the theme, or will when the scenario is committed.
     */
    boolean isPlanTheme();
}
