/*
 * Carries the hash of a shared report back to the client. fromSystemResponse copies it out of the
 * core ShareReportResponse, and the deprecated no-argument constructor is left for Gson.
 */
package com.atlassian.rm.jpo.rest.service.report.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.report.data.ShareReportResponse;
import com.google.gson.annotations.Expose;

/**
 * Answer of /report/share: {"hash": ...}, the key of the shared report.
 */
public class GsonShareReportResponse implements GsonEntity
{
    @Expose
    private String hash;

    @Deprecated
    private GsonShareReportResponse()
    {
    }

    private GsonShareReportResponse(final String hash)
    {
        this.hash = hash;
    }

    public static GsonShareReportResponse fromSystemResponse(final ShareReportResponse response)
    {
        return new GsonShareReportResponse(response.getSharedReportHash());
    }
}
