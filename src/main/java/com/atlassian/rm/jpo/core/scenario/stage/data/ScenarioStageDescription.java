/*
 * Used for add and update requests as well as for stored rows, so writes and reads share one
 * shape.
 */
package com.atlassian.rm.jpo.core.scenario.stage.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

/**
 * The values of a stage that a scenario can change: its title (the title of the shared skill the
 * stage stands for), its weight and its color.
 */
public interface ScenarioStageDescription
{
    ScenarioField<String> getTitle();

    ScenarioField<Double> getWeight();

    ScenarioField<String> getColor();
}
