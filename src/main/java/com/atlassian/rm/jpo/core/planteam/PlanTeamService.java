/*
 * Extends the public plan team service with creation from a request and two deletes. One deletes
 * by plan team id, and the other deletes by plan and team inside a transaction registry the caller
 * supplies.
 */
package com.atlassian.rm.jpo.core.planteam;

import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.jpo.api.planteam.PortfolioPlanTeamService;
import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamForPlanRequest;

public interface PlanTeamService extends PortfolioPlanTeamService
{
    long create(CreatePlanTeamForPlanRequest request) throws Exception;

    void delete(long planTeamId) throws Exception;

    void delete(Registry transactionalRegistry, long planId, long teamId) throws Exception;
}
