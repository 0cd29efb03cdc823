/*
 * Combines scenario entity identity with the resource description fields, and adds optional person
 * and team item keys.
 */
package com.atlassian.rm.jpo.core.scenario.resource.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

import java.util.Optional;

public interface ScenarioResource extends ScenarioEntity, ScenarioResourceDescription
{
    Optional<String> getPersonItemKey();

    Optional<String> getTeamItemKey();
}
