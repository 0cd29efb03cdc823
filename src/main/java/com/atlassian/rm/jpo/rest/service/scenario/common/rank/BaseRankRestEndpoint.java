/*
 * Shared POST handler for rank endpoints. The body is converted to a RankRequest, the rank service
 * applies it, and the gatekeeper verifies the outcome against the request's scenario before it is
 * turned into JSON.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.rank;

import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.core.rank.data.RankRequest;
import com.atlassian.rm.jpo.core.rank.ScenarioRankOperationResponseGatekeeperService;
import com.atlassian.rm.jpo.core.rank.ScenarioRankService;

import javax.ws.rs.POST;
import javax.ws.rs.core.Response;

/**
 * Ranks items of the subclass's kind within a scenario: POST to the subclass's path with a
 * GsonRankRequest. The subclasses carry the path and the permission annotations.
 */
public abstract class BaseRankRestEndpoint
{
    private final ScenarioRankService rankService;
    private final ScenarioRankOperationResponseGatekeeperService gatekeeperService;

    protected BaseRankRestEndpoint(final ScenarioRankService rankService,
                                   final ScenarioRankOperationResponseGatekeeperService gatekeeperService)
    {
        this.rankService = rankService;
        this.gatekeeperService = gatekeeperService;
    }

    @POST
    public Response rank(final GsonRankRequest request) throws Exception
    {
        // Conversion comes first, so a malformed body fails with DataValidationException before
        // any rank is changed.
        final RankRequest rankRequest = request.toSystemRequest();
        // Verification runs on the rank result before serialization, and exceptions from either
        // step propagate out of the method.
        return Responses.ok(GsonRankResponse.from(
                gatekeeperService.verify(rankRequest.getScenario(), rankService.rank(rankRequest))));
    }
}
