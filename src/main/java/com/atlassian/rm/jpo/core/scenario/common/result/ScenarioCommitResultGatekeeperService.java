package com.atlassian.rm.jpo.core.scenario.common.result;

import com.atlassian.rm.jpo.basics.scenario.Scenario;

/**
 * Checks the result of committing a scenario item against the scenario before it is shown.
 */
public interface ScenarioCommitResultGatekeeperService
{
    /**
     * The same result with its operation result verified.
     */
    ScenarioCommitResult verify(Scenario scenario, ScenarioCommitResult commitResult) throws Exception;
}
