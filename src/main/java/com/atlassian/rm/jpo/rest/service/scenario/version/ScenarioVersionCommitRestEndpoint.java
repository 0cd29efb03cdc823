/*
 * Publishes version commits at /versions/commit by reusing BaseScenarioCommitRestEndpoint with
 * ScenarioVersionCommitService. The endpoint accepts and returns JSON and carries the EDIT plan
 * permission marker. Since it declares no handlers, its behaviour comes entirely from the
 * superclass, which receives the commit service, response factory and result gatekeeper through
 * the injected constructor.
 */
package com.atlassian.rm.jpo.rest.service.scenario.version;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.version.ScenarioVersionCommitService;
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
 * MediaType.APPLICATION_JSON is referenced through the class instead of a static import. The value
 * is the same application/json used by the other commit endpoints.
 */
@Path ("/versions/commit")
@Component ("com.atlassian.rm.jpo.rest.service.scenario.version.ScenarioVersionCommitRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
@PortfolioPlanPermissions (Permission.EDIT)
public class ScenarioVersionCommitRestEndpoint extends BaseScenarioCommitRestEndpoint
{
    @Inject
    public ScenarioVersionCommitRestEndpoint(
            ScenarioVersionCommitService commitService,
            GsonScenarioCommitResponseFactory gsonScenarioCommitResponseFactory,
            ScenarioCommitResultGatekeeperService commitResultGatekeeperService
    )
    {
        super(commitService, gsonScenarioCommitResponseFactory, commitResultGatekeeperService);
    }
}
