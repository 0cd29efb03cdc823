package com.atlassian.rm.jpo.rest.service.xprojectversion;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.ScenarioXProjectVersionCommitService;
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
 * Commit endpoint for cross-project versions at /xprojectversions/commit, annotated for
 * Permission.EDIT; the handling is BaseScenarioCommitRestEndpoint's.
 */
@Path ("/xprojectversions/commit")
@Component ("com.atlassian.rm.jpo.rest.service.xprojectversion.XProjectVersionCommitRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
@PortfolioPlanPermissions (Permission.EDIT)
public class XProjectVersionCommitRestEndpoint extends BaseScenarioCommitRestEndpoint
{
    @Inject
    public XProjectVersionCommitRestEndpoint(final ScenarioXProjectVersionCommitService commitService,
                                             final GsonScenarioCommitResponseFactory gsonScenarioCommitResponseFactory,
                                             final ScenarioCommitResultGatekeeperService commitResultGatekeeperService)
    {
        super(commitService, gsonScenarioCommitResponseFactory, commitResultGatekeeperService);
    }
}
