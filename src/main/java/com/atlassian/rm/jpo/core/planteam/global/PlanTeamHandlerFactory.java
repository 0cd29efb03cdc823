package com.atlassian.rm.jpo.core.planteam.global;

import com.atlassian.rm.common.persistence.transaction.GenericTransactional;
import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamForPlanRequest;
import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamRequest;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeamDescription;
import com.atlassian.rm.jpo.env.teams.EnvironmentTeamService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Makes the transactional handlers that create or rename the global teams of plan team requests.
 * Each handler is meant to be run once through Registry.run, so that the teams it created are
 * deleted again if the transaction fails.
 */
@Component("com.atlassian.rm.jpo.core.planteam.global.PlanTeamHandlerFactory")
public class PlanTeamHandlerFactory
{
    private final EnvironmentTeamService environmentTeamService;

    @Autowired
    public PlanTeamHandlerFactory(final EnvironmentTeamService environmentTeamService)
    {
        this.environmentTeamService = environmentTeamService;
    }

    /**
     * For the teams of a new plan: issue source ids in the requests are reference ids, mapped to
     * the stored issue source ids by referenceToDbId.
     */
    public GenericTransactional<List<PlanTeamDescription>> createHandler(
            final Map<Long, Long> referenceToDbId,
            final Iterable<CreatePlanTeamRequest> requests)
    {
        return new PlanTeamHandler(environmentTeamService, referenceToDbId, requests);
    }

    /**
     * For one team added to an existing plan; its issue source id is used as given.
     */
    public GenericTransactional<List<PlanTeamDescription>> createHandler(final CreatePlanTeamForPlanRequest request)
    {
        return new PlanTeamCreateForPlanHandler(environmentTeamService, request);
    }
}
