/*
 * Links custom field ids to programs through rows of the program custom field table. Adding reads
 * the ids already linked and inserts only new ones. Removing deletes the requested links in one
 * statement, and reading returns ids in row id order. As a BaseCascadingDeletePersistence with no
 * dependents of its own, it is the child that program persistence hands on for cascading deletes.
 */
package com.atlassian.rm.jpo.core.programcustomfield;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.programcustomfield.data.ProgramCustomFieldBatchOperationRequest;
import com.atlassian.rm.jpo.core.programcustomfield.schema.QProgramCustomField;
import com.atlassian.rm.jpo.core.programcustomfield.schema.QProgramCustomFieldFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The rows are deleted with their program.
 */
@Component ("com.atlassian.rm.jpo.core.programcustomfield.DefaultProgramCustomFieldService")
public class DefaultProgramCustomFieldService extends BaseCascadingDeletePersistence<QProgramCustomField>
        implements ProgramCustomFieldService
{
    private final DatabaseProvider databaseProvider;
    private final QProgramCustomFieldFactory tableFactory;

    @Autowired
    public DefaultProgramCustomFieldService(final DatabaseProvider databaseProvider, final QProgramCustomFieldFactory tableFactory)
    {
        // The empty list means no other rows depend on these.
        super(databaseProvider, tableFactory, Collections.emptyList());
        this.databaseProvider = databaseProvider;
        this.tableFactory = tableFactory;
    }

    @Override
    public void addCustomFieldsToProgram(final ProgramCustomFieldBatchOperationRequest request) throws Exception
    {
        final long programId = request.getProgramId();
        databaseProvider.run(connection -> {
            // Seeded with the current links, so both existing ids and repeats in the request are
            // skipped. Example: with {10} linked, a request of [10, 11, 11] inserts only 11, once.
            final Set<Long> present = new HashSet<>(getCustomFieldIdsForProgram(programId));
            final QProgramCustomField table = tableFactory.table();
            for (Long customFieldId : request.getCustomFieldIds())
            {
                // add returns false for an id already in the set, and that skips the insert.
                if (present.add(customFieldId))
                {
                    connection.query().insert(table)
                            .set(table.program(), programId)
                            .set(table.customFieldId(), customFieldId)
                            .execute();
                }
            }
        });
    }

    @Override
    public void removeCustomFieldsFromProgram(final ProgramCustomFieldBatchOperationRequest request) throws Exception
    {
        // An empty request returns before opening a connection, so no delete with an empty IN list
        // is built.
        if (request.getCustomFieldIds().isEmpty())
        {
            return;
        }
        databaseProvider.run(connection -> {
            final QProgramCustomField table = tableFactory.table();
            connection.query().delete(table)
                    .where(table.program().eq(request.getProgramId()).and(table.customFieldId().in(request.getCustomFieldIds())))
                    .execute();
        });
    }

    @Override
    public List<Long> getCustomFieldIdsForProgram(final long programId) throws Exception
    {
        return databaseProvider.run(connection -> {
            final QProgramCustomField table = tableFactory.table();
            return connection.query().select(table.customFieldId()).from(table)
                    .where(table.program().eq(programId)).orderBy(table.id().asc()).fetch();
        });
    }
}
