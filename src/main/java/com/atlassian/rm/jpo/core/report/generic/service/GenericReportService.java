/*
 * Creates one shared report from a request and returns a response holding its new hash.
 */
package com.atlassian.rm.jpo.core.report.generic.service;

import com.atlassian.rm.jpo.core.report.data.ShareReportResponse;

/**
 * Shares reports that are not tied to one plan's scenario.
 */
public interface GenericReportService
{
    ShareReportResponse createSharedReport(GenericReportRequest request) throws Exception;
}
