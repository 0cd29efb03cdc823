package com.atlassian.rm.jpo.core.scenario.common.result;

import com.atlassian.rm.jpo.basics.scenario.Scenario;

/**
 * Checks the result of a revert against the scenario it was made for before it is shown.
 */
public interface ScenarioRevertResultGatekeeperService
{
    VerifiedScenarioOperationResult verify(Scenario scenario, ScenarioOperationResult operationResult) throws Exception;
}
