/*
 * Runs exactly one plan team request through the shared create-or-update flow, wrapping it in a
 * one-element list and using the request's own issue source id unchanged.
 */
package com.atlassian.rm.jpo.core.planteam.global;

import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamForPlanRequest;
import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamRequest;
import com.atlassian.rm.jpo.env.teams.EnvironmentTeamService;
import com.google.common.collect.Lists;

import java.util.Optional;
import java.util.function.Function;

/**
 * Creates or updates a global team for a single plan team request.
 *
 */
class PlanTeamCreateForPlanHandler extends PlanTeamCreateExecutor<CreatePlanTeamForPlanRequest>
{
    private final CreatePlanTeamForPlanRequest createPlanTeamForPlanRequest;

    public PlanTeamCreateForPlanHandler(final EnvironmentTeamService environmentTeamService,
            final CreatePlanTeamForPlanRequest request)
    {
        super(environmentTeamService);
        createPlanTeamForPlanRequest = request;
    }

    @Override
    Iterable<CreatePlanTeamForPlanRequest> getRequests()
    {
        // A fresh single-element list on each call, so perform always sees just this one request.
        return Lists.newArrayList(createPlanTeamForPlanRequest);
    }

    @Override
    Function<CreatePlanTeamForPlanRequest, Optional<Long>> getIssueSourceFunction()
    {
        // The id is taken as is; unlike the batch handler, no reference mapping is applied.
        return CreatePlanTeamRequest::getIssueSourceId;
    }
}
