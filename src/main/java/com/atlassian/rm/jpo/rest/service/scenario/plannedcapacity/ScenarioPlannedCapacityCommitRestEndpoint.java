/*
 * Exposes committing of scenario planned capacities at /plannedcapacities/commit. The class has no
 * methods beyond its constructor, so the request flow comes entirely from
 * BaseScenarioCommitRestEndpoint. It adds only the route, the JSON media types, the EDIT plan
 * permission and the planned capacity commit service.
 */
package com.atlassian.rm.jpo.rest.service.scenario.plannedcapacity;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.ScenarioPlannedCapacityCommitService;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.BaseScenarioCommitRestEndpoint;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioCommitResponseFactory;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

/**
 * EDIT permission on the plan is demanded at class level, so every inherited commit handler is
 * guarded by it.
 */
@Path("/plannedcapacities/commit")
@Component("com.atlassian.rm.jpo.rest.service.scenario.plannedcapacity.ScenarioPlannedCapacityCommitRestEndpoint")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
@PortfolioPlanPermissions(Permission.EDIT)
public class ScenarioPlannedCapacityCommitRestEndpoint extends BaseScenarioCommitRestEndpoint
{
    /**
     * Only the first argument is planned-capacity specific; the response factory and gatekeeper
     * types match those taken by the other scenario commit endpoints.
     */
    @Inject
    public ScenarioPlannedCapacityCommitRestEndpoint(
    		ScenarioPlannedCapacityCommitService commitService,
            GsonScenarioCommitResponseFactory gsonScenarioCommitResponseFactory,
            ScenarioCommitResultGatekeeperService commitResultGatekeeperService)
    {
        super(commitService, gsonScenarioCommitResponseFactory, commitResultGatekeeperService);
    }
}
