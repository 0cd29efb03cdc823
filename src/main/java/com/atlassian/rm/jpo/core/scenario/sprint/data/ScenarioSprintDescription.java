/*
 * The same view serves rows read back from the table and the payload of update requests; in both,
 * each field's changed flag decides whether its value counts.
 */
package com.atlassian.rm.jpo.core.scenario.sprint.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

/**
 * The values of a board sprint that a scenario can change: its title and its start and end dates
 * (epoch millis).
 */
public interface ScenarioSprintDescription
{
    ScenarioField<String> getTitle();

    ScenarioField<Long> getStartDate();

    ScenarioField<Long> getEndDate();
}
