/*
 * A single call takes the whole configuration and answers with the hash, wrapped in a
 * ShareReportResponse.
 */
package com.atlassian.rm.jpo.core.report;

import com.atlassian.rm.jpo.core.report.data.ShareReportResponse;
import com.atlassian.rm.jpo.core.report.data.SharedReportConfiguration;

/**
 * Shares reports of a plan: a shared report is stored under a hash that opens it later.
 */
public interface ReportService
{
    ShareReportResponse createSharedReport(SharedReportConfiguration configuration) throws Exception;
}
