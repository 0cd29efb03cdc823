/*
 * Verifies a scenario rank response. It merges the response's scenario result and its rank change
 * sequence into one new result and checks that with the general scenario gatekeeper. The returned
 * response pairs the rank response as given with the outcome of that check.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResultGatekeeperService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Joins the change sequence of the rank operations to the scenario changes of the preparation and
 * verifies the whole like any other scenario change.
 */
@Component ("com.atlassian.rm.jpo.core.rank.DefaultScenarioRankOperationResponseGatekeeperService")
public class DefaultScenarioRankOperationResponseGatekeeperService implements ScenarioRankOperationResponseGatekeeperService
{
    private final ScenarioOperationResultGatekeeperService operationResultGatekeeperService;

    @Autowired
    public DefaultScenarioRankOperationResponseGatekeeperService(
            final ScenarioOperationResultGatekeeperService operationResultGatekeeperService)
    {
        this.operationResultGatekeeperService = operationResultGatekeeperService;
    }

    @Override
    public VerifiedScenarioRankOperationResponse verify(final Scenario scenario, final ScenarioRankOperationResponse response)
            throws Exception
    {
        // The merge writes into a new empty result, not into the result held by the response.
        final ScenarioOperationResult combined = ScenarioOperationResult.empty();
        combined.incorporate(response.getScenarioOperationResult());
        // Adds the rank operation's changes to the combined change sequence. The gatekeeper then
        // checks the preparation changes and the rank changes as one scenario change.
        combined.getChangeSequence().incorporate(response.getRankOperationResponse().getChangeSequence());
        return new VerifiedScenarioRankOperationResponse(response.getRankOperationResponse(),
                operationResultGatekeeperService.verify(scenario, combined));
    }
}
