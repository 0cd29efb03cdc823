/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): the resource
 * that takes error reports of the front end and mails them to the host's administrators.
 * POST {"message": ..., "details": ..., "url": ...} answers 204.
 */
package com.atlassian.rm.common.rest.email;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.env.email.EnvironmentEmailService;
import com.atlassian.rm.common.rest.tools.Responses;
import com.google.gson.annotations.Expose;

import javax.ws.rs.POST;
import javax.ws.rs.core.Response;

public abstract class BaseErrorReportRestEndpoint
{
    public static class GsonErrorReport implements GsonEntity
    {
        @Expose
        private String message;

        @Expose
        private String details;

        @Expose
        private String url;

        @Deprecated
        private GsonErrorReport()
        {
        }

        String toMailBody()
        {
            return "Message: " + message + "\nPage: " + url + "\n\n" + (details == null ? "" : details);
        }
    }

    private final EnvironmentEmailService emailService;

    protected BaseErrorReportRestEndpoint(final EnvironmentEmailService emailService)
    {
        this.emailService = emailService;
    }

    @POST
    public Response report(final GsonErrorReport report) throws Exception
    {
        Validation.notNull(report);
        Validation.notNull(report.message);
        emailService.sendToAdministrators("Error report: " + report.message, report.toMailBody());
        return Responses.noContent();
    }
}
