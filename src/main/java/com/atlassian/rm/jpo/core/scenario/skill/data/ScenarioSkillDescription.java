/*
 * A read-only contract for the editable skill values, shared by add requests, update requests and
 * stored rows.
 */
package com.atlassian.rm.jpo.core.scenario.skill.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

import java.util.Optional;

/**
 * The values of a plan skill that a scenario can change: its title (the shared skill's title), the
 * item key of its stage and its weight within the stage. addToPlan is set for a shared skill added
 * to the plan in the scenario; it has no changed flag.
 */
public interface ScenarioSkillDescription
{
    ScenarioField<String> getTitle();

    ScenarioField<String> getStage();

    /**
     * A weight changed to none is a changed field with an empty value.
     */
    ScenarioField<Double> getWeight();

    Optional<Boolean> isAddToPlan();
}
