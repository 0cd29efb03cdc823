/*
 * Serves JSON requests on the /issues/rank path for ranking scenario issues. The class is
 * annotated to need the EDIT plan permission, and every request handler comes from
 * BaseRankRestEndpoint. This subclass only supplies the path, its permission annotation and the
 * issue-specific services.
 */
package com.atlassian.rm.jpo.rest.service.scenario.issue;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.rank.ScenarioIssueRankService;
import com.atlassian.rm.jpo.core.rank.ScenarioRankOperationResponseGatekeeperService;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.rank.BaseRankRestEndpoint;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.stereotype.Component;

@Path("/issues/rank")
@Component("com.atlassian.rm.jpo.rest.service.scenario.issue.IssueRankRestEndpoint")
@Consumes("application/json")
@Produces("application/json")
@PortfolioPlanPermissions(Permission.EDIT)
public class IssueRankRestEndpoint extends BaseRankRestEndpoint {

    /**
     * Spring injects the issue rank service and the response gatekeeper service, and the base
     * class does the ranking work.
     */
    @Inject
    IssueRankRestEndpoint(ScenarioIssueRankService issueRankService,
                                 ScenarioRankOperationResponseGatekeeperService gatekeeperService) {
        super(issueRankService, gatekeeperService);
    }
}
