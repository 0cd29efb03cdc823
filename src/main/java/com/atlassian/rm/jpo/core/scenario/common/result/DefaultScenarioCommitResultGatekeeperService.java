/*
 * Checks a commit result against the scenario it was made for. The operation result inside it goes
 * through the operation result gatekeeper, and the filtered count and sequence replace it. The
 * success flag, keys, wrapper and error carry over unchanged.
 */
package com.atlassian.rm.jpo.core.scenario.common.result;

import com.atlassian.rm.jpo.basics.scenario.Scenario;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.common.result.DefaultScenarioCommitResultGatekeeperService")
public class DefaultScenarioCommitResultGatekeeperService implements ScenarioCommitResultGatekeeperService
{
    private final ScenarioOperationResultGatekeeperService operationResultGatekeeperService;

    @Autowired
    public DefaultScenarioCommitResultGatekeeperService(
            final ScenarioOperationResultGatekeeperService operationResultGatekeeperService)
    {
        this.operationResultGatekeeperService = operationResultGatekeeperService;
    }

    @Override
    public ScenarioCommitResult verify(final Scenario scenario, final ScenarioCommitResult commitResult) throws Exception
    {
        final VerifiedScenarioOperationResult verified =
                operationResultGatekeeperService.verify(scenario, commitResult.getOperationResult());
        // The verified values are wrapped back into a plain ScenarioOperationResult because that
        // is what a commit result holds; withOperationResult returns a new result and leaves
        // commitResult as it was.
        return commitResult.withOperationResult(
                ScenarioOperationResult.from(verified.getChangeCount(), verified.getChangeSequence()));
    }
}
