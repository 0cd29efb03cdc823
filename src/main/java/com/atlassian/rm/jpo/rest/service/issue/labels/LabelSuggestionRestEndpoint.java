/*
 * Answers a JSON POST at /labels with label suggestions: the three optional request values go
 * unchanged to the label suggestion service, and its result is wrapped in a JSON response entity.
 */
package com.atlassian.rm.jpo.rest.service.issue.labels;

import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.core.issue.labels.LabelSuggestionService;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.LabelSuggestions;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path ("/labels")
@Component ("com.atlassian.rm.jpo.rest.service.issue.labels.LabelSuggestionRestEndpoint")
@Consumes (APPLICATION_JSON)
@Produces (APPLICATION_JSON)
public class LabelSuggestionRestEndpoint
{
    private final LabelSuggestionService labelSuggestionService;

    @Inject
    LabelSuggestionRestEndpoint(final LabelSuggestionService labelSuggestionService)
    {
        this.labelSuggestionService = labelSuggestionService;
    }

    // Uses the plan permission annotation without a permission level, unlike the edit-level writes
    // elsewhere. Missing values reach the service as empty Optionals, so the service decides what
    // a missing query or limit means.
    @POST
    @PortfolioPlanPermissions
    public Response getSuggestions(final GsonLabelSuggestionRequest request) throws Exception
    {
        LabelSuggestions suggestions =
                labelSuggestionService.getSuggestions(request.getCustomFieldId(), request.getQuery(), request.getLimit());

        return Responses.ok(new GsonLabelSuggestionResponse(suggestions));
    }
}
