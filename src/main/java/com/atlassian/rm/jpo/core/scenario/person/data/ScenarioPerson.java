package com.atlassian.rm.jpo.core.scenario.person.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

/**
 * A person row of a scenario: the person id as item key (or a virtual key for a person added in the
 * scenario), its scenario type and the changed values.
 */
public interface ScenarioPerson extends ScenarioEntity, ScenarioPersonDescription
{
}
