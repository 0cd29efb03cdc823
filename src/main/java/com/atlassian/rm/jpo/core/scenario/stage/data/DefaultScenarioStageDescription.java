/*
 * Holds the three changeable stage values, each a ScenarioField with its own changed flag. It
 * serves as a request body, as the all-unchanged description used for ranking, and as the base of
 * DefaultScenarioStage.
 */
package com.atlassian.rm.jpo.core.scenario.stage.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

public class DefaultScenarioStageDescription implements ScenarioStageDescription
{
    private final ScenarioField<String> title;
    private final ScenarioField<Double> weight;
    private final ScenarioField<String> color;

    public DefaultScenarioStageDescription(final ScenarioField<String> title, final ScenarioField<Double> weight,
                                           final ScenarioField<String> color) throws DataValidationException
    {
        // An untouched value is still a non-null field such as ScenarioField.createUnchanged(), so
        // the getters never return null.
        this.title = Validation.notNull(title);
        this.weight = Validation.notNull(weight);
        this.color = Validation.notNull(color);
    }

    @Override
    public ScenarioField<String> getTitle()
    {
        return title;
    }

    @Override
    public ScenarioField<Double> getWeight()
    {
        return weight;
    }

    @Override
    public ScenarioField<String> getColor()
    {
        return color;
    }
}
