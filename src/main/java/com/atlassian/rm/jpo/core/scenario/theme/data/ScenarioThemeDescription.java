/*
 * Immutable holder of the theme fields a scenario may set, each paired with its changed flag
 * through ScenarioField, plus the optional addToPlan choice. Rows read from the database and add
 * and update requests all carry it.
 */
package com.atlassian.rm.jpo.core.scenario.theme.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

import java.util.Optional;

/**
 * The fields of a theme a scenario can change. The weight is the share of the plan's effort meant
 * for the theme. addToPlan says whether committing the scenario puts the theme into the plan; it is
 * kept as given, without changed flag, and empty leaves it as it is.
 */
public class ScenarioThemeDescription
{
    private final ScenarioField<String> title;
    private final ScenarioField<String> color;
    private final ScenarioField<Double> weight;
    private final Optional<Boolean> addToPlan;

    /**
     * Every argument must be non-null, and Validation.notNull rejects null with the declared
     * DataValidationException. An absent value is therefore an empty ScenarioField value or
     * Optional.empty(), never null.
     */
    public ScenarioThemeDescription(final ScenarioField<String> title,
                                    final ScenarioField<String> color,
                                    final ScenarioField<Double> weight,
                                    final Optional<Boolean> addToPlan) throws DataValidationException
    {
        this.title = Validation.notNull(title);
        this.color = Validation.notNull(color);
        this.weight = Validation.notNull(weight);
        this.addToPlan = Validation.notNull(addToPlan);
    }

    public ScenarioField<String> getTitle()
    {
        return title;
    }

    public ScenarioField<String> getColor()
    {
        return color;
    }

    public ScenarioField<Double> getWeight()
    {
        return weight;
    }

    /**
     * Optional.empty() means no choice is stored, while Optional.of(false) is a real choice to
     * keep the theme out of the plan.
     */
    public Optional<Boolean> isAddToPlan()
    {
        return addToPlan;
    }
}
