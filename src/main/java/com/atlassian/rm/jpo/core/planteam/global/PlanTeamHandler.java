/*
 * Runs a batch of plan team requests through the shared create-or-update flow, translating each
 * request's issue source id through a reference-to-database-id map before it goes into the
 * description.
 */
package com.atlassian.rm.jpo.core.planteam.global;

import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamRequest;
import com.atlassian.rm.jpo.env.teams.EnvironmentTeamService;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * Creates or updates global teams for several plan team requests, mapping issue source references to database ids.
 *
 */
class PlanTeamHandler extends PlanTeamCreateExecutor<CreatePlanTeamRequest>
{

    /**
     * Keys are issue source ids as they appear on the requests; values are the ids written into
     * the descriptions.
     */
    private final Map<Long, Long> referenceToDbId;

    private final Iterable<CreatePlanTeamRequest> createPlanTeamRequests;

    public PlanTeamHandler(
            final EnvironmentTeamService environmentTeamService,
            final Map<Long, Long> referenceToDbId,
            final Iterable<CreatePlanTeamRequest> createPlanTeamRequests
    )
    {
        super(environmentTeamService);
        this.referenceToDbId = referenceToDbId;
        this.createPlanTeamRequests = createPlanTeamRequests;
    }

    @Override
    Iterable<CreatePlanTeamRequest> getRequests()
    {
        return createPlanTeamRequests;
    }

    @Override
    Function<CreatePlanTeamRequest, Optional<Long>> getIssueSourceFunction()
    {
        return input -> {
            if (input.getIssueSourceId().isPresent()) {
                // A reference missing from the map gives null and so an empty result, which drops
                // the issue source rather than failing. For example, with the map {5→42}, source 5
                // yields 42 while source 7 yields empty.
                return Optional.ofNullable(referenceToDbId.get(input.getIssueSourceId().get()));
            }
            return Optional.empty();
        };
    }
}
