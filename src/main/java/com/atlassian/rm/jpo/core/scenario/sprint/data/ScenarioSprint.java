package com.atlassian.rm.jpo.core.scenario.sprint.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

/**
 * A sprint row of a scenario: the sprint id as item key, its scenario type and the changed values.
 */
public interface ScenarioSprint extends ScenarioEntity, ScenarioSprintDescription
{
}
