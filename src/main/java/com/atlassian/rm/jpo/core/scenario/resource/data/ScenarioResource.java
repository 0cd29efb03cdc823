package com.atlassian.rm.jpo.core.scenario.resource.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

import java.util.Optional;

/**
 * A team membership row of a scenario. Person and team item keys are only stored for memberships
 * added in the scenario; for changed or deleted memberships they are empty.
 */
public interface ScenarioResource extends ScenarioEntity, ScenarioResourceDescription
{
    Optional<String> getPersonItemKey();

    Optional<String> getTeamItemKey();
}
