package com.atlassian.rm.jpo.core.scenario.common.result;

import com.atlassian.rm.jpo.basics.scenario.Scenario;

/**
 * Checks an operation result against the scenario it was made for before it is shown.
 */
public interface ScenarioOperationResultGatekeeperService
{
    VerifiedScenarioOperationResult verify(Scenario scenario, ScenarioOperationResult operationResult) throws Exception;
}
