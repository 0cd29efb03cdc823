/*
 * Handles POST /genericreport/share. The body becomes a GenericReportRequest, GenericReportService
 * creates the shared report, and only the resulting hash is sent back. The hash is wrapped in a
 * one-field Gson entity so the response is a JSON object with a hash member. Plugin-level
 * permissions apply to the whole class rather than per method.
 */
package com.atlassian.rm.jpo.rest.service.report.generic;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.core.report.data.ShareReportResponse;
import com.atlassian.rm.jpo.core.report.generic.service.GenericReportService;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;
import com.atlassian.rm.jpo.rest.service.report.generic.data.GsonShareGenericReportRequest;
import com.google.gson.annotations.Expose;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

@Path ("/genericreport")
@Component ("com.atlassian.rm.jpo.rest.service.report.generic.GenericReportRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
@PortfolioPluginPermissions
public class GenericReportRestEndpoint
{

    private final GenericReportService genericReportService;

    @Inject
    public GenericReportRestEndpoint(GenericReportService genericReportService)
    {
        this.genericReportService = genericReportService;
    }

    @POST
    @Path ("share")
    public Response shareReport(GsonShareGenericReportRequest request) throws Exception
    {
        ShareReportResponse response = genericReportService.createSharedReport(request.toSystemRequest());
        // Only the shared report hash is returned; nothing else from the ShareReportResponse
        // reaches the client.
        return Responses.ok(new GsonHash(response.getSharedReportHash()));
    }

    // Private nested entity used only as the response body of shareReport, with a private
    // no-argument constructor for Gson.
    @SuppressWarnings ("WeakerAccess")
    private static class GsonHash implements GsonEntity
    {

        @Expose
        private String hash;

        @Deprecated
        private GsonHash() {}

        private GsonHash(String hash)
        {
            this.hash = hash;
        }

    }
}
