package com.atlassian.rm.jpo.core.sprint.data;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;

/**
 * A board sprint as a scenario sees it: the values are the sprint with the scenario's changes, the
 * originals the sprint as the board has it. The item key is the sprint id.
 */
public interface MergedSprint extends ScenariofiableItem<EnvironmentAgileSprint>
{
}
