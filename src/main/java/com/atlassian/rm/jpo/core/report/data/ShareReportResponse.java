/*
 * Immutable single-value holder returned by ReportService.createSharedReport; the hash is stored
 * without checks.
 */
package com.atlassian.rm.jpo.core.report.data;

/**
 * The outcome of sharing a report: the hash under which the shared report can be opened.
 */
public class ShareReportResponse
{
    private final String sharedReportHash;

    public ShareReportResponse(final String sharedReportHash)
    {
        this.sharedReportHash = sharedReportHash;
    }

    public String getSharedReportHash()
    {
        return sharedReportHash;
    }
}
