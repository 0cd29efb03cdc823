/*
 * Joins scenario entity identity with the person's title into one type.
 */
package com.atlassian.rm.jpo.core.scenario.person.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

public interface ScenarioPerson extends ScenarioEntity, ScenarioPersonDescription
{
}
