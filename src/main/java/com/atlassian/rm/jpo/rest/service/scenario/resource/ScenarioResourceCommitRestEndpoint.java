/*
 * Exposes committing of scenario resources at /resources/commit. All request handling is inherited
 * from BaseScenarioCommitRestEndpoint, which receives the resource commit service here. This class
 * itself contributes just the path, the JSON media types and an EDIT plan permission requirement.
 */
package com.atlassian.rm.jpo.rest.service.scenario.resource;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.resource.ScenarioResourceCommitService;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.BaseScenarioCommitRestEndpoint;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioCommitResponseFactory;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

@Path("/resources/commit")
@Component("com.atlassian.rm.jpo.rest.service.scenario.resource.ScenarioResourceCommitRestEndpoint")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
@PortfolioPlanPermissions(Permission.EDIT)
public class ScenarioResourceCommitRestEndpoint extends BaseScenarioCommitRestEndpoint
{
    /**
     * The injected resource commit service is the only dependency specific to this endpoint; the
     * base class receives all three arguments.
     */
    @Inject
    public ScenarioResourceCommitRestEndpoint(ScenarioResourceCommitService commitService,
            GsonScenarioCommitResponseFactory gsonScenarioCommitResponseFactory,
            ScenarioCommitResultGatekeeperService commitResultGatekeeperService)
    {
        super(commitService, gsonScenarioCommitResponseFactory, commitResultGatekeeperService);
    }
}
