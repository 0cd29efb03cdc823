/*
 * Exposes committing of scenario issue links at /issuelinks/commit by extending
 * BaseScenarioCommitRestEndpoint. This class declares no request methods, so every handler is
 * inherited. It adds only the path, the JSON media types, the plan permission requirement and the
 * issue-link specific commit service.
 */
package com.atlassian.rm.jpo.rest.service.scenario.issuelink;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.issuelink.ScenarioIssueLinkCommitService;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.BaseScenarioCommitRestEndpoint;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioCommitResponseFactory;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

@Path("/issuelinks/commit")
@Component("com.atlassian.rm.jpo.rest.service.scenario.issuelink.ScenarioIssueLinkCommitRestEndpoint")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
@PortfolioPlanPermissions(Permission.EDIT)
public class ScenarioIssueLinkCommitRestEndpoint extends BaseScenarioCommitRestEndpoint
{

    /**
     * The response factory and gatekeeper have the same types as in the sibling commit endpoints;
     * only the commit service type makes this endpoint issue-link specific.
     */
    @Inject
    public ScenarioIssueLinkCommitRestEndpoint(ScenarioIssueLinkCommitService commitService,
            GsonScenarioCommitResponseFactory gsonScenarioCommitResponseFactory,
            ScenarioCommitResultGatekeeperService commitResultGatekeeperService)
    {
        super(commitService, gsonScenarioCommitResponseFactory, commitResultGatekeeperService);
    }
}
