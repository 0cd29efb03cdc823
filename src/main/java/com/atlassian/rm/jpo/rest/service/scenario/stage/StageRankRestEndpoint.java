/*
 * Exposes a JSON REST resource under /stages/rank by giving BaseRankRestEndpoint the stage rank
 * service and the rank-operation response gatekeeper. Requests are handled only by inherited code.
 * This class fixes just the path, the JSON media types and the EDIT plan permission marker.
 */
package com.atlassian.rm.jpo.rest.service.scenario.stage;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.rank.ScenarioRankOperationResponseGatekeeperService;
import com.atlassian.rm.jpo.core.rank.ScenarioStageRankService;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.rank.BaseRankRestEndpoint;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

@Path ("/stages/rank")
@Component ("com.atlassian.rm.jpo.rest.service.scenario.stage.StageRankRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
@PortfolioPlanPermissions (Permission.EDIT)
public class StageRankRestEndpoint extends BaseRankRestEndpoint
{
    // The constructor is package-private, unlike the commit endpoints' public ones, so only the
    // injector or code in this package can create the endpoint.
    @Inject
    StageRankRestEndpoint(ScenarioStageRankService rankService, ScenarioRankOperationResponseGatekeeperService gatekeeperService)
    {
        super(rankService, gatekeeperService);
    }
}
