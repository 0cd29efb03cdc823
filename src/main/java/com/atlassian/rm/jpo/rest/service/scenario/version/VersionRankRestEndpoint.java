/*
 * Exposes version ranking at /versions/rank by reusing BaseRankRestEndpoint with
 * ScenarioVersionRankService and the shared rank-operation response gatekeeper. All handling is
 * inherited. This class only fixes the route, the JSON media types and the EDIT plan permission
 * marker.
 */
package com.atlassian.rm.jpo.rest.service.scenario.version;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.rank.ScenarioRankOperationResponseGatekeeperService;
import com.atlassian.rm.jpo.core.rank.ScenarioVersionRankService;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.rank.BaseRankRestEndpoint;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

@Path ("/versions/rank")
@Component ("com.atlassian.rm.jpo.rest.service.scenario.version.VersionRankRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
@PortfolioPlanPermissions (Permission.EDIT)
public class VersionRankRestEndpoint extends BaseRankRestEndpoint
{
    // The constructor is package-private like the stage rank endpoint's, so instances come from
    // the injector or from this package.
    @Inject
    VersionRankRestEndpoint(ScenarioVersionRankService versionRankService, ScenarioRankOperationResponseGatekeeperService gatekeeperService)
    {
        super(versionRankService, gatekeeperService);
    }
}
