/*
 * Exposes committing of scenario sprints at /sprints/commit. All request handling is inherited
 * from BaseScenarioCommitRestEndpoint. This subclass only selects the path, the JSON media types,
 * the EDIT plan permission and the sprint commit service the base works with.
 */
package com.atlassian.rm.jpo.rest.service.scenario.sprint;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.sprint.ScenarioSprintCommitService;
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
 * The class-level EDIT permission annotation guards each handler the base class supplies.
 */
@Path("/sprints/commit")
@Component("com.atlassian.rm.jpo.rest.service.scenario.sprint.ScenarioSprintCommitRestEndpoint")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
@PortfolioPlanPermissions(Permission.EDIT)
public class ScenarioSprintCommitRestEndpoint extends BaseScenarioCommitRestEndpoint
{
    /**
     * Swapping the sprint commit service for another commit service type is the only difference
     * from the other commit endpoints' constructors.
     */
    @Inject
    public ScenarioSprintCommitRestEndpoint(ScenarioSprintCommitService commitService,
            GsonScenarioCommitResponseFactory gsonScenarioCommitResponseFactory,
            ScenarioCommitResultGatekeeperService commitResultGatekeeperService)
    {
        super(commitService, gsonScenarioCommitResponseFactory, commitResultGatekeeperService);
    }
}
