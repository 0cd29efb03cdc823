/*
 * Handles POST /report/share. The request body is converted to a core share request, ReportService
 * creates the shared report, and its response is converted back to a Gson entity and returned.
 * Unlike the generic report endpoint, which is guarded at class level by plugin permissions, this
 * method requires the EDIT plan permission.
 */
package com.atlassian.rm.jpo.rest.service.report;

import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.report.ReportService;
import com.atlassian.rm.jpo.core.report.data.ShareReportResponse;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.report.data.GsonShareReportRequest;
import com.atlassian.rm.jpo.rest.service.report.data.GsonShareReportResponse;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

@Path ("/report")
@Component ("com.atlassian.rm.jpo.rest.service.report.ReportRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
public class ReportRestEndpoint
{

    private final ReportService reportService;

    @Inject
    public ReportRestEndpoint(ReportService reportService)
    {
        this.reportService = reportService;
    }

    @POST
    @Path ("share")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response shareReport(GsonShareReportRequest request) throws Exception
    {
        // The method declares throws Exception, so any failure in converting the request or
        // creating the report propagates out instead of producing a response here.
        ShareReportResponse response = reportService.createSharedReport(request.toSystemRequest());
        return Responses.ok(GsonShareReportResponse.fromSystemResponse(response));
    }
}
