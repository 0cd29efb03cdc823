/*
 * Creates the transactional handlers that produce plan team descriptions, giving every handler the
 * same EnvironmentTeamService. There is one variant for a batch of create requests and one for a
 * single request scoped to a plan.
 */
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

// Each handler runs once through Registry.run, so that the teams it created are deleted again if
// the transaction fails.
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
     * Batch variant. The map and the iterable are passed on as given and not copied here, so the
     * handler works on the caller's own objects.
     */
    public GenericTransactional<List<PlanTeamDescription>> createHandler(
            final Map<Long, Long> referenceToDbId,
            final Iterable<CreatePlanTeamRequest> requests)
    {
        return new PlanTeamHandler(environmentTeamService, referenceToDbId, requests);
    }

    /**
     * Single-request variant, backed by PlanTeamCreateForPlanHandler but returning the same
     * GenericTransactional type as the batch form.
     */
    public GenericTransactional<List<PlanTeamDescription>> createHandler(final CreatePlanTeamForPlanRequest request)
    {
        return new PlanTeamCreateForPlanHandler(environmentTeamService, request);
    }
}
