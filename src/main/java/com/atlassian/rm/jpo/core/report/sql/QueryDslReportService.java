/*
 * Shares a report of a plan's scenario: it generates a key, inserts one SHARED_REPORT row inside
 * databaseProvider.run, and returns the key in a ShareReportResponse. The plan id and scenario id
 * both come from configuration.getScenario(), so the row records the scenario the report was taken
 * from. Only the report configuration is optional; every other value is copied from the
 * configuration unchanged.
 */
package com.atlassian.rm.jpo.core.report.sql;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.report.ReportService;
import com.atlassian.rm.jpo.core.report.data.ShareReportResponse;
import com.atlassian.rm.jpo.core.report.data.SharedReportConfiguration;
import com.atlassian.rm.jpo.core.report.schema.QSharedReport;
import com.atlassian.rm.jpo.core.report.schema.QSharedReportFactory;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stores each shared report as one row under a new random hash.
 */
@Component("com.atlassian.rm.jpo.core.report.sql.QueryDslReportService")
public class QueryDslReportService implements ReportService
{
    private final DatabaseProvider databaseProvider;
    private final QSharedReportFactory sharedReportFactory;

    @Autowired
    public QueryDslReportService(final DatabaseProvider databaseProvider, final QSharedReportFactory sharedReportFactory)
    {
        this.databaseProvider = databaseProvider;
        this.sharedReportFactory = sharedReportFactory;
    }

    @Override
    public ShareReportResponse createSharedReport(final SharedReportConfiguration configuration) throws Exception
    {
        // Uses the same key format as generic reports: a random UUID with its four hyphens
        // removed, giving 32 hex digits. It is built outside the lambda so the lambda can capture
        // it and the method can return it after the insert.
        final String hash = UUID.randomUUID().toString().replace("-", "");
        databaseProvider.run(connection -> {
            QSharedReport table = sharedReportFactory.table();
            connection.query().insert(table)
                    .set(table.hash(), hash)
                    .set(table.plan(), configuration.getScenario().getPlanId())
                    .set(table.scenario(), configuration.getScenario().getScenarioId())
                    .set(table.reportId(), configuration.getReportId())
                    .set(table.reportConfiguration(), configuration.getReportConfiguration().orElse(null))
                    .set(table.filterConfiguration(), configuration.getFilterConfiguration())
                    .set(table.hierarchyLevel(), configuration.getHierarchyLevel())
                    .execute();
        });
        return new ShareReportResponse(hash);
    }

}
