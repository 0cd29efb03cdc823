/*
 * A merged plan theme whose item key, scenario type, values and originals are kept by
 * BaseScenariofiableItem; this class adds only the plan-theme flag.
 */
package com.atlassian.rm.jpo.core.theme.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.BaseScenariofiableItem;

import java.util.Optional;

public class DefaultMergedPlanTheme extends BaseScenariofiableItem<ThemeDescription> implements MergedPlanTheme
{
    private final boolean planTheme;

    /**
     * Any DataValidationException comes from the base constructor; the flag itself is not checked.
     */
    public DefaultMergedPlanTheme(final String itemKey, final Optional<ScenarioType> scenarioType, final boolean planTheme,
                                  final ThemeDescription values, final ThemeDescription originals)
            throws DataValidationException
    {
        super(itemKey, scenarioType, values, originals);
        this.planTheme = planTheme;
    }

    @Override
    public boolean isPlanTheme()
    {
        return planTheme;
    }
}
