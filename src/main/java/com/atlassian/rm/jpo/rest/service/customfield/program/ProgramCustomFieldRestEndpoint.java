/*
 * Manages which custom fields are attached to a program over JSON REST. The two POST routes
 * convert a Gson batch request into the core request type and pass it to ProgramCustomFieldService
 * to add or remove fields, replying with an empty body. The GET route returns the custom field ids
 * currently attached to one program. The write routes need program EDIT permission, while the read
 * route checks permission against the program id taken from the URL path.
 */
package com.atlassian.rm.jpo.rest.service.customfield.program;

import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.programcustomfield.ProgramCustomFieldService;
import com.atlassian.rm.jpo.core.programcustomfield.data.ProgramCustomFieldBatchOperationRequest;
import com.atlassian.rm.jpo.rest.permissions.IdOrigin;
import com.atlassian.rm.jpo.rest.permissions.PortfolioProgramPermissions;

import java.util.List;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path("/customfield/program")
@Component("com.atlassian.rm.jpo.rest.service.customfield.program.ProgramCustomFieldRestEndpoint")
@Consumes(APPLICATION_JSON)
@Produces(APPLICATION_JSON)
public class ProgramCustomFieldRestEndpoint
{
    private final ProgramCustomFieldService programCustomFieldService;

    @Inject
    public ProgramCustomFieldRestEndpoint(final ProgramCustomFieldService programCustomFieldService)
    {
        this.programCustomFieldService = programCustomFieldService;
    }

    @POST
    @Path("add")
    @PortfolioProgramPermissions(Permission.EDIT)
    public Response add(GsonProgramCustomFieldBatchOperationRequest operationRequest) throws Exception
    {
        // The body is converted before the service is touched, so if conversion throws, no field
        // is added.
        ProgramCustomFieldBatchOperationRequest programCustomFieldBatchOperationRequest = operationRequest.toSystemRequest();

        programCustomFieldService.addCustomFieldsToProgram(programCustomFieldBatchOperationRequest);
        return Responses.noContent();
    }

    @POST
    @Path("delete")
    @PortfolioProgramPermissions(Permission.EDIT)
    public Response delete(GsonProgramCustomFieldBatchOperationRequest operationRequest) throws Exception
    {
        // As in add, conversion runs first; a failure here means nothing is removed.
        ProgramCustomFieldBatchOperationRequest programCustomFieldBatchOperationRequest = operationRequest.toSystemRequest();

        programCustomFieldService.removeCustomFieldsFromProgram(programCustomFieldBatchOperationRequest);
        return Responses.noContent();
    }

    @GET
    @Path("{id}")
    @PortfolioProgramPermissions(origin = IdOrigin.PATH_PARAM)
    public Response getCustomFieldIds(@PathParam("id") Long id) throws Exception
    {
        // The id is checked with Validation.notNull before longValue unboxes it, so a missing path
        // value is not unboxed directly.
        List<Long> customFieldIds = programCustomFieldService.getCustomFieldIdsForProgram(Validation.notNull(id).longValue());
        // Wrapping in a GsonArrayList makes the ids serialise as a plain JSON array.
        GsonArrayList<Long> retVal = GsonLists.newArrayList(customFieldIds);

        return Responses.ok(retVal);
    }
}
