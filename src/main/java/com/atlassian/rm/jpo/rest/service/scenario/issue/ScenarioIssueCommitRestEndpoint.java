/*
 * Serves JSON requests on the /issues/commit path for committing scenario issue changes. The class
 * is annotated to need the EDIT plan permission, and all request handling comes from
 * BaseScenarioCommitRestEndpoint. This subclass adds only the path, that permission annotation and
 * the issue commit service. It also passes the shared response factory and result gatekeeper that
 * the base class uses to carry out the commit and build its JSON response.
 */
package com.atlassian.rm.jpo.rest.service.scenario.issue;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueCommitService;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.BaseScenarioCommitRestEndpoint;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioCommitResponseFactory;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.stereotype.Component;

@Path("/issues/commit")
@Component("com.atlassian.rm.jpo.rest.service.scenario.issue.ScenarioIssueCommitRestEndpoint")
@Consumes("application/json")
@Produces("application/json")
@PortfolioPlanPermissions(Permission.EDIT)
public class ScenarioIssueCommitRestEndpoint extends BaseScenarioCommitRestEndpoint {

    /**
     * Spring injects all three collaborators, and they are handed to the base constructor
     * unchanged and in the same order. Here the issue-specific commit service is passed to the
     * base class's general commit service parameter.
     */
    @Inject
    public ScenarioIssueCommitRestEndpoint(final ScenarioIssueCommitService commitService,
                                           final GsonScenarioCommitResponseFactory gsonScenarioCommitResponseFactory,
                                           final ScenarioCommitResultGatekeeperService commitResultGatekeeperService) {
        super(commitService, gsonScenarioCommitResponseFactory, commitResultGatekeeperService);
    }
}
