/*
 * Exposes committing of scenario persons at /persons/commit. It inherits all request handling from
 * BaseScenarioCommitRestEndpoint and adds only the path, the JSON media types, an EDIT plan
 * permission check and the person commit service.
 */
package com.atlassian.rm.jpo.rest.service.scenario.person;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.person.ScenarioPersonCommitService;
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
 * Because the permission annotation sits on the class, it governs every handler the base class
 * contributes.
 */
@Path("/persons/commit")
@Component("com.atlassian.rm.jpo.rest.service.scenario.person.ScenarioPersonCommitRestEndpoint")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
@PortfolioPlanPermissions(Permission.EDIT)
public class ScenarioPersonCommitRestEndpoint extends BaseScenarioCommitRestEndpoint
{
    /**
     * The constructor hands the person commit service to the base together with the shared
     * response factory and result gatekeeper, which the base stores for its handlers.
     */
    @Inject
    public ScenarioPersonCommitRestEndpoint(ScenarioPersonCommitService commitService,
            GsonScenarioCommitResponseFactory gsonScenarioCommitResponseFactory,
            ScenarioCommitResultGatekeeperService commitResultGatekeeperService)
    {
        super(commitService, gsonScenarioCommitResponseFactory, commitResultGatekeeperService);
    }
}
