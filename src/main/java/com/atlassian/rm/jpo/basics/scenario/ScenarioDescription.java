/*
 * Adds display values to a scenario: a required title, an optional description and color, and the
 * default flag.
 */
package com.atlassian.rm.jpo.basics.scenario;

import java.util.Optional;

public interface ScenarioDescription extends Scenario
{
    String getTitle();

    Optional<String> getDescription();

    Optional<String> getColor();

    /**
     * True for the scenario a plan is created with; it is the one shown when none is chosen.
     */
    boolean isDefault();
}
