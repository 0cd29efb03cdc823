/*
 * Exposes committing of scenario skills at /skills/commit. It declares no handlers of its own and
 * relies on BaseScenarioCommitRestEndpoint for request processing. It supplies the route, the JSON
 * media types, an EDIT plan permission check and the skill commit service.
 */
package com.atlassian.rm.jpo.rest.service.scenario.skill;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.skill.ScenarioSkillCommitService;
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
 * The EDIT requirement is declared once on the class, so it covers every commit handler inherited
 * from the base.
 */
@Path("/skills/commit")
@Component("com.atlassian.rm.jpo.rest.service.scenario.skill.ScenarioSkillCommitRestEndpoint")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
@PortfolioPlanPermissions(Permission.EDIT)
public class ScenarioSkillCommitRestEndpoint extends BaseScenarioCommitRestEndpoint
{
    /**
     * Besides the skill commit service, the constructor passes on the same response factory and
     * gatekeeper types that the other commit endpoints receive.
     */
    @Inject
    public ScenarioSkillCommitRestEndpoint(ScenarioSkillCommitService commitService,
            GsonScenarioCommitResponseFactory gsonScenarioCommitResponseFactory,
            ScenarioCommitResultGatekeeperService commitResultGatekeeperService)
    {
        super(commitService, gsonScenarioCommitResponseFactory, commitResultGatekeeperService);
    }
}
