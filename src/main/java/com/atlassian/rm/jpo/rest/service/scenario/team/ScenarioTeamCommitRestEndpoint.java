/*
 * Binds the inherited commit handling of BaseScenarioCommitRestEndpoint to the /teams/commit path,
 * with JSON in and out and the EDIT plan permission marker. The only team-specific piece is
 * ScenarioTeamCommitService. The response factory and result gatekeeper are the same types every
 * commit endpoint here receives, and the constructor passes all three to the superclass unchanged.
 */
package com.atlassian.rm.jpo.rest.service.scenario.team;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.team.ScenarioTeamCommitService;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.BaseScenarioCommitRestEndpoint;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioCommitResponseFactory;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path ("/teams/commit")
@Component ("com.atlassian.rm.jpo.rest.service.scenario.team.ScenarioTeamCommitRestEndpoint")
@Consumes (APPLICATION_JSON)
@Produces (APPLICATION_JSON)
@PortfolioPlanPermissions (Permission.EDIT)
public class ScenarioTeamCommitRestEndpoint extends BaseScenarioCommitRestEndpoint
{
    @Inject
    public ScenarioTeamCommitRestEndpoint(
            ScenarioTeamCommitService commitService,
            GsonScenarioCommitResponseFactory gsonScenarioCommitResponseFactory,
            ScenarioCommitResultGatekeeperService commitResultGatekeeperService
    )
    {
        // Arguments follow the superclass order: commit service, then response factory, then
        // gatekeeper.
        super(commitService, gsonScenarioCommitResponseFactory, commitResultGatekeeperService);
    }
}
