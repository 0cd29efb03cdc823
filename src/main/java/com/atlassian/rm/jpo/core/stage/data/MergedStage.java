package com.atlassian.rm.jpo.core.stage.data;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;

/**
 * A stage of a plan as a scenario sees it. The item key is the stage's skill id, or the virtual key
 * of a stage added in the scenario.
 */
public interface MergedStage extends ScenariofiableItem<MergedStageDescription>
{
}
