/*
 * Contract for filtering an operation result down to the items of one scenario.
 */
package com.atlassian.rm.jpo.core.scenario.common.result;

import com.atlassian.rm.jpo.basics.scenario.Scenario;

public interface ScenarioOperationResultGatekeeperService
{
    VerifiedScenarioOperationResult verify(Scenario scenario, ScenarioOperationResult operationResult) throws Exception;
}
