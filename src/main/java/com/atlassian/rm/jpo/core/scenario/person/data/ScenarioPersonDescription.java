package com.atlassian.rm.jpo.core.scenario.person.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

/**
 * The values of a person that a scenario can change.
 */
public interface ScenarioPersonDescription
{
    ScenarioField<String> getTitle();
}
