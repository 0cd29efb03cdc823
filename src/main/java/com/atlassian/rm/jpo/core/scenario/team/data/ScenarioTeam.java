package com.atlassian.rm.jpo.core.scenario.team.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

/**
 * A team row of a scenario: its item key (the team id, or a virtual key for a team added in the
 * scenario), its scenario type and the changed values.
 */
public interface ScenarioTeam extends ScenarioEntity, ScenarioTeamDescription
{
}
