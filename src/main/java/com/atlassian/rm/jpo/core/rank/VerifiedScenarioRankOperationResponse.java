/*
 * Holds the rank outcome in the same RankOperationResponse form as ScenarioRankOperationResponse,
 * with the scenario result replaced by its verified counterpart;
 * ScenarioRankOperationResponseGatekeeperService.verify returns this type. Both fields are stored
 * as given, without null checks.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.jpo.core.scenario.common.result.VerifiedScenarioOperationResult;

/**
 * A scenario rank response checked for the client: what the rank operations did (moved rank ids,
 * failures) and the verified scenario changes, whose change sequence includes the ranking's.
 */
public class VerifiedScenarioRankOperationResponse
{
    private final RankOperationResponse rankOperationResponse;
    private final VerifiedScenarioOperationResult operationResult;

    public VerifiedScenarioRankOperationResponse(final RankOperationResponse rankOperationResponse,
                                                 final VerifiedScenarioOperationResult operationResult)
    {
        this.rankOperationResponse = rankOperationResponse;
        this.operationResult = operationResult;
    }

    public RankOperationResponse getRankOperationResponse()
    {
        return rankOperationResponse;
    }

    public VerifiedScenarioOperationResult getOperationResult()
    {
        return operationResult;
    }
}
