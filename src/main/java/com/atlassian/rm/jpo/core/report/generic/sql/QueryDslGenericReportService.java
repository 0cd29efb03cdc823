/*
 * Shares a generic report in three steps: it generates the key, inserts one GENERIC_REPORT row
 * inside databaseProvider.run, and returns the key wrapped in a ShareReportResponse. The
 * QGenericReport paths come from QGenericReportFactory with its default alias. The request is read
 * only inside the insert. Nothing is read back, so the response is built from the locally
 * generated key rather than from the database.
 */
package com.atlassian.rm.jpo.core.report.generic.sql;

import com.atlassian.rm.common.basics.gson.GsonJsonTransformer;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.report.data.ShareReportResponse;
import com.atlassian.rm.jpo.core.report.generic.schema.QGenericReport;
import com.atlassian.rm.jpo.core.report.generic.schema.QGenericReportFactory;
import com.atlassian.rm.jpo.core.report.generic.service.GenericReportRequest;
import com.atlassian.rm.jpo.core.report.generic.service.GenericReportService;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stores each shared generic report as one row under a new random hash.
 */
@Component("com.atlassian.rm.jpo.core.report.generic.sql.QueryDslGenericReportService")
public class QueryDslGenericReportService implements GenericReportService
{
    private final DatabaseProvider databaseProvider;
    private final QGenericReportFactory genericReportFactory;

    @Autowired
    public QueryDslGenericReportService(final DatabaseProvider databaseProvider, final QGenericReportFactory genericReportFactory)
    {
        this.databaseProvider = databaseProvider;
        this.genericReportFactory = genericReportFactory;
    }

    @Override
    public ShareReportResponse createSharedReport(final GenericReportRequest request) throws Exception
    {
        // A random UUID prints as 36 characters in 8-4-4-4-12 hex groups; removing the four
        // hyphens leaves 32 hex digits. The key is built before run so the lambda can capture it
        // and the method can return it after the insert.
        final String hash = UUID.randomUUID().toString().replace("-", "");
        databaseProvider.run(connection -> {
            QGenericReport table = genericReportFactory.table();
            connection.query().insert(table)
                    .set(table.hash(), hash)
                    .set(table.entityType(), request.getEntityType().name())
                    .set(table.entityId(), request.getEntityId().orElse(null))
                    .set(table.parameters(), new GsonJsonTransformer().toJson(request.getParameters()))
                    .execute();
        });
        return new ShareReportResponse(hash);
    }
}
