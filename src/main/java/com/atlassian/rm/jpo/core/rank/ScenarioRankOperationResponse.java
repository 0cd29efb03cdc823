/*
 * Pairs the rank outcome with the scenario operation result of one rank request.
 * ScenarioRankService.rank returns it, and ScenarioRankOperationResponseGatekeeperService.verify
 * takes it in. Both parts are stored as given, without null checks or copies.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;

/**
 * The result of a scenario rank request: what the rank operations did, and the scenario rows the
 * preparation created or touched.
 */
public class ScenarioRankOperationResponse
{
    private final RankOperationResponse rankOperationResponse;
    private final ScenarioOperationResult scenarioOperationResult;

    public ScenarioRankOperationResponse(final RankOperationResponse rankOperationResponse,
                                         final ScenarioOperationResult scenarioOperationResult)
    {
        this.rankOperationResponse = rankOperationResponse;
        this.scenarioOperationResult = scenarioOperationResult;
    }

    public RankOperationResponse getRankOperationResponse()
    {
        return rankOperationResponse;
    }

    public ScenarioOperationResult getScenarioOperationResult()
    {
        return scenarioOperationResult;
    }
}
