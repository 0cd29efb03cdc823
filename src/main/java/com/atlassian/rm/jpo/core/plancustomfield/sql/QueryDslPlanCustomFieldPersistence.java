/*
 * SQL implementation of plan custom field storage built on QueryDSL. Each method takes a fresh
 * table object from the factory and runs its query on the caller's connection. Listing maps rows
 * to PlanCustomField, insert returns the key generated for the new row, and update changes only
 * the filtering flag. Row deletion is inherited from BaseCascadingDeletePersistence, which is set
 * up with the same provider and table factory.
 */
package com.atlassian.rm.jpo.core.plancustomfield.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.plancustomfield.PlanCustomFieldPersistence;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomField;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldRequest;
import com.atlassian.rm.jpo.core.plancustomfield.schema.QPlanCustomField;
import com.atlassian.rm.jpo.core.plancustomfield.schema.QPlanCustomFieldFactory;
import com.querydsl.core.Tuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.plancustomfield.sql.QueryDslPlanCustomFieldPersistence")
public class QueryDslPlanCustomFieldPersistence extends BaseCascadingDeletePersistence<QPlanCustomField>
        implements PlanCustomFieldPersistence
{
    private final DatabaseProvider databaseProvider;
    private final QPlanCustomFieldFactory tableFactory;

    @Autowired
    public QueryDslPlanCustomFieldPersistence(final DatabaseProvider databaseProvider, final QPlanCustomFieldFactory tableFactory)
    {
        super(databaseProvider, tableFactory, Collections.emptyList());
        this.databaseProvider = databaseProvider;
        this.tableFactory = tableFactory;
    }

    @Override
    public List<PlanCustomField> getCustomFieldsForPlan(final ConnectionAdapter connection, final long planId)
    {
        final QPlanCustomField table = tableFactory.table();
        final List<PlanCustomField> customFields = new ArrayList<>();
        // Sorted by ascending row id so the order stays stable between calls, which keeps the
        // service's loops deterministic.
        for (Tuple row : connection.query().select(table.all()).from(table)
                .where(table.plan().eq(planId)).orderBy(table.id().asc()).fetch())
        {
            // A null FILTERING_ALLOWED value and a false one both become false through
            // Boolean.TRUE.equals.
            customFields.add(new PlanCustomField(row.get(table.id()), row.get(table.customFieldId()),
                    Boolean.TRUE.equals(row.get(table.filteringAllowed()))));
        }
        return customFields;
    }

    @Override
    public long insert(final ConnectionAdapter connection, final PlanCustomFieldRequest request)
    {
        final QPlanCustomField table = tableFactory.table();
        // The generated key is requested as Long.class and unboxed to the long result.
        return databaseProvider.executeWithKey(connection, connection.query().insert(table)
                .set(table.plan(), request.getPlanId())
                .set(table.customFieldId(), request.getCustomFieldId())
                .set(table.filteringAllowed(), request.isFilteringAllowed()), Long.class);
    }

    @Override
    public void update(final ConnectionAdapter connection, final PlanCustomFieldRequest request)
    {
        final QPlanCustomField table = tableFactory.table();
        // Only the filtering flag changes. The plan and field ids select the row and are never
        // rewritten, and no row is touched when the pair is absent.
        connection.query().update(table)
                .set(table.filteringAllowed(), request.isFilteringAllowed())
                .where(table.plan().eq(request.getPlanId()).and(table.customFieldId().eq(request.getCustomFieldId())))
                .execute();
    }
}
