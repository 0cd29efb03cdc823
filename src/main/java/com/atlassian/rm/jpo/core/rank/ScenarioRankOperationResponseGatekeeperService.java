/*
 * Takes the scenario next to the unverified ScenarioRankOperationResponse and returns the verified
 * pair.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.jpo.basics.scenario.Scenario;

/**
 * Checks the result of a scenario rank request before it goes back to the client, the way
 * ScenarioOperationResultGatekeeperService checks other scenario changes.
 */
public interface ScenarioRankOperationResponseGatekeeperService
{
    VerifiedScenarioRankOperationResponse verify(Scenario scenario, ScenarioRankOperationResponse response) throws Exception;
}
