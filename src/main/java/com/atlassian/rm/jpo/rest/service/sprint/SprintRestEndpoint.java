/*
 * Exposes three JSON POST operations under /sprint, each backed by the single SprintService
 * injected through the constructor and held in a final field. The update and revert operations
 * turn the deserialized Gson body into a system request with toSystemRequest, hand it to the
 * service and answer with an empty response. The get operation builds a lookup request from item
 * keys, fetches a set of environment sprints and maps each one to a GsonSprint for a JSON array.
 */
package com.atlassian.rm.jpo.rest.service.sprint;

import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.sprint.SprintService;
import com.atlassian.rm.jpo.core.sprint.data.SprintsForItemKeysGetRequest;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRevertRequest;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;

import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

/**
 * REST endpoint for handling requests on environment sprints
 */
@Path ("/sprint")
@Component ("com.atlassian.rm.jpo.rest.service.sprint.SprintRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
public final class SprintRestEndpoint
{
    private final SprintService sprintService;

    @Inject
    public SprintRestEndpoint(final SprintService sprintService)
    {
        this.sprintService = sprintService;
    }

    @POST
    @Path ("update")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response update(final GsonScenarioSprintUpdateRequest gsonScenarioSprintUpdateRequest) throws Exception
    {
        // Any exception from the conversion or the service call leaves the method, so the empty
        // response is only built after the update returns normally.
        sprintService.update(gsonScenarioSprintUpdateRequest.toSystemRequest());
        return Responses.noContent();
    }

    @POST
    @Path ("revert")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response revert(final GsonScenarioRevertRequest revertRequest) throws Exception
    {
        sprintService.revert(revertRequest.toSystemRequest());
        return Responses.noContent();
    }


    // Unlike update and revert, this annotation names no Permission value.
    @POST
    @Path ("get")
    @PortfolioPlanPermissions
    public Response getSprintsForIds(final GsonGetSprintsForIdsRequest gsonGetSprintsForIdsRequest) throws Exception
    {
        final SprintsForItemKeysGetRequest systemRequest = gsonGetSprintsForIdsRequest.toSystemRequest();

        // Sprints come back as a Set, so equal sprints appear once; nothing sorts them, so the
        // list order follows the set's iteration order.
        final Set<EnvironmentAgileSprint> sprints = sprintService.getSprintsForItemKeysWithoutPermissionCheck(systemRequest);

        final GsonArrayList<GsonSprint> gsonSprints = GsonLists.newArrayList(sprints
                .stream()
                .map(GsonSprint.TO_GSON)
                .collect(Collectors.toList()));

        return Responses.ok(gsonSprints);
    }
}
