/*
 * An immutable holder for the scenario-editable values of a skill, each checked against null on
 * construction; DefaultScenarioSkill extends it with identity fields.
 */
package com.atlassian.rm.jpo.core.scenario.skill.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

import java.util.Optional;

public class DefaultScenarioSkillDescription implements ScenarioSkillDescription
{
    /**
     * Each ScenarioField carries a value and a changed flag, so an unchanged field is still a
     * non-null object.
     */
    private final ScenarioField<String> title;
    private final ScenarioField<String> stage;
    private final ScenarioField<Double> weight;
    /**
     * Empty when the row does not set the flag; callers read it with orElse(false).
     */
    private final Optional<Boolean> addToPlan;

    public DefaultScenarioSkillDescription(final ScenarioField<String> title, final ScenarioField<String> stage,
                                           final ScenarioField<Double> weight, final Optional<Boolean> addToPlan)
            throws DataValidationException
    {
        this.title = Validation.notNull(title);
        this.stage = Validation.notNull(stage);
        this.weight = Validation.notNull(weight);
        // A null argument is rejected here, so a description without addToPlan must pass
        // Optional.empty().
        this.addToPlan = Validation.notNull(addToPlan);
    }

    @Override
    public ScenarioField<String> getTitle()
    {
        return title;
    }

    @Override
    public ScenarioField<String> getStage()
    {
        return stage;
    }

    @Override
    public ScenarioField<Double> getWeight()
    {
        return weight;
    }

    @Override
    public Optional<Boolean> isAddToPlan()
    {
        return addToPlan;
    }
}
