/*
 * Contract for checking a commit result against its scenario and returning the checked result.
 */
package com.atlassian.rm.jpo.core.scenario.common.result;

import com.atlassian.rm.jpo.basics.scenario.Scenario;

public interface ScenarioCommitResultGatekeeperService
{
    ScenarioCommitResult verify(Scenario scenario, ScenarioCommitResult commitResult) throws Exception;
}
