/*
 * Serves POST requests on /scenarios/labels. The JSON body is read into a
 * GsonScenarioLabelSuggestionRequest, and its scenario, query and limit go to the injected
 * suggestion service. The returned LabelSuggestions are wrapped in a GsonLabelSuggestionResponse
 * and sent back through Responses.ok. The only state the endpoint holds is the service reference.
 */
package com.atlassian.rm.jpo.rest.service.scenario.issue.labels;

import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.core.scenario.issue.labels.ScenarioAwareLabelSuggestionService;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.LabelSuggestions;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.issue.labels.GsonLabelSuggestionResponse;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

/**
 * REST Endpoint for scenario label suggestions.
 * 
 */
@Path("/scenarios/labels")
@Component("com.atlassian.rm.jpo.rest.service.scenario.issue.labels.ScenarioLabelSuggestionRestEndpoint")
@Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
public class ScenarioLabelSuggestionRestEndpoint
{

    private final ScenarioAwareLabelSuggestionService labelSuggestionService;

    @Inject
    ScenarioLabelSuggestionRestEndpoint(ScenarioAwareLabelSuggestionService labelSuggestionService)
    {
        this.labelSuggestionService = labelSuggestionService;
    }

    /**
     * The plan permission check here names no Permission value, while the commit endpoints in this
     * package require Permission.EDIT.
     */
    @POST
    @PortfolioPlanPermissions
    public Response getSuggestions(GsonScenarioLabelSuggestionRequest gsonScenarioRequest) throws Exception
    {
        // Query and limit stay Optionals, so a field missing from the JSON reaches the service as
        // empty rather than null; any exception the service throws propagates out of this method.
        LabelSuggestions suggestions = labelSuggestionService.getAllSuggestions(gsonScenarioRequest.getScenario(),
                gsonScenarioRequest.getQuery(), gsonScenarioRequest.getLimit());
        return Responses.ok(new GsonLabelSuggestionResponse(suggestions));
    }
}
