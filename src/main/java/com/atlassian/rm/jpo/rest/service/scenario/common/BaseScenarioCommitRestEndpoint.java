/*
 * Shared commit flow for scenario REST endpoints. One POST method reads the request, commits
 * through the core service and lets the gatekeeper verify the result. It then writes the factory's
 * JSON answer.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common;

import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityCommitService;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResult;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResultGatekeeperService;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioCommitRequest;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioCommitResponseFactory;

import javax.ws.rs.POST;
import javax.ws.rs.core.Response;

/**
 * Commits one scenario item of the subclass's kind: POST to the subclass's path with a
 * GsonScenarioCommitRequest. A failed commit is a 200 answer with success false and the error
 * type; a stale change sequence is a ChangeSequenceOutOfSyncException (409). The subclasses carry
 * the path and the permission annotations.
 */
public abstract class BaseScenarioCommitRestEndpoint
{
    /**
     * All three collaborators come from the subclass constructor and are used together in commit.
     */
    private final ScenarioEntityCommitService commitService;
    private final GsonScenarioCommitResponseFactory responseFactory;
    private final ScenarioCommitResultGatekeeperService gatekeeperService;

    protected BaseScenarioCommitRestEndpoint(final ScenarioEntityCommitService commitService,
                                             final GsonScenarioCommitResponseFactory responseFactory,
                                             final ScenarioCommitResultGatekeeperService gatekeeperService)
    {
        this.commitService = commitService;
        this.responseFactory = responseFactory;
        this.gatekeeperService = gatekeeperService;
    }

    @POST
    public Response commit(final GsonScenarioCommitRequest request) throws Exception
    {
        // The scenario is read once and passed to both the commit and the verification, so both
        // act on the same scenario.
        final Scenario scenario = request.getScenario();
        // Item key, optional generated id and change sequence come from the request. getItemKey
        // passes the key through Validation.notNull before the commit call runs, and a missing
        // change sequence arrives as an empty ScenarioChangeSequence.
        final ScenarioCommitResult result = commitService.commit(scenario, request.getItemKey(),
                request.getGeneratedItemId(), request.getChangeSequence());
        // Verification runs before the response is built, so any exception it raises takes the
        // place of the answer. Otherwise the verified result is sent through Responses.ok.
        return Responses.ok(responseFactory.create(gatekeeperService.verify(scenario, result)));
    }
}
