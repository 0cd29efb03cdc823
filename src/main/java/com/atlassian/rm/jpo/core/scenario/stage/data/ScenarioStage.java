package com.atlassian.rm.jpo.core.scenario.stage.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

/**
 * A stage row of a scenario: the stage's skill id as item key (or a virtual key for a stage added
 * in the scenario), its scenario type and the changed values.
 */
public interface ScenarioStage extends ScenarioEntity, ScenarioStageDescription
{
}
