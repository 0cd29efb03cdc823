/*
 * Carries the inputs for adding an existing shared skill to a scenario, each checked non-null on
 * construction except the primitive id.
 */
package com.atlassian.rm.jpo.core.scenario.skill.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;

import java.util.Optional;

/**
 * Adds the shared skill with the given id to the scenario's plan, optionally with its stage and
 * weight.
 */
public class ScenarioSkillAddExistingRequest
{
    private final Scenario scenario;
    /**
     * A stored shared skill id, not a scenario item key.
     */
    private final long skillId;
    /**
     * Empty when the skill joins with no stage or weight; the Optional itself must not be null.
     */
    private final Optional<ScenarioSkillDescription> description;

    public ScenarioSkillAddExistingRequest(final Scenario scenario, final long skillId,
                                           final Optional<ScenarioSkillDescription> description)
            throws DataValidationException
    {
        this.scenario = Validation.notNull(scenario);
        this.skillId = skillId;
        this.description = Validation.notNull(description);
    }

    public Scenario getScenario()
    {
        return scenario;
    }

    public long getSkillId()
    {
        return skillId;
    }

    public Optional<ScenarioSkillDescription> getDescription()
    {
        return description;
    }
}
