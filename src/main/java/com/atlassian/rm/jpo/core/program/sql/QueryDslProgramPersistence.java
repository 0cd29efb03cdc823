/*
 * Reads and writes the PROGRAM table with QueryDSL, and moves plans in and out of programs by
 * setting PROGRAM_ID on their rows. Most methods run on the connection the caller passes, so the
 * service can group them into one databaseProvider.run; getAll opens its own run. Rows become
 * Program objects through toProgram. Deletion is inherited from BaseCascadingDeletePersistence,
 * which is given the program custom field service as its dependent.
 */
package com.atlassian.rm.jpo.core.program.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.atlassian.rm.jpo.core.plan.schema.QPlanFactory;
import com.atlassian.rm.jpo.core.program.CreateProgramRequest;
import com.atlassian.rm.jpo.core.program.ProgramPersistence;
import com.atlassian.rm.jpo.core.program.UpdateProgramRequest;
import com.atlassian.rm.jpo.core.program.data.Program;
import com.atlassian.rm.jpo.core.program.schema.QProgram;
import com.atlassian.rm.jpo.core.program.schema.QProgramFactory;
import com.atlassian.rm.jpo.core.programcustomfield.DefaultProgramCustomFieldService;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.sql.dml.SQLUpdateClause;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A plan belongs to a program through the PROGRAM_ID of its row; unlink plans before deleting.
 */
@Component ("com.atlassian.rm.jpo.core.program.sql.QueryDslProgramPersistence")
public class QueryDslProgramPersistence extends BaseCascadingDeletePersistence<QProgram> implements ProgramPersistence
{
    private final DatabaseProvider databaseProvider;
    private final QProgramFactory programFactory;
    private final QPlanFactory planFactory;

    @Autowired
    public QueryDslProgramPersistence(final DatabaseProvider databaseProvider, final QProgramFactory programFactory,
                                      final QPlanFactory planFactory,
                                      final DefaultProgramCustomFieldService programCustomFieldService)
    {
        // The list holds the custom field persistence as the only dependent for cascading deletes.
        super(databaseProvider, programFactory, Lists.newArrayList(programCustomFieldService));
        this.databaseProvider = databaseProvider;
        this.programFactory = programFactory;
        this.planFactory = planFactory;
    }

    @Override
    public Optional<Program> getById(final ConnectionAdapter connection, final long programId)
    {
        final QProgram program = programFactory.table();
        // all() selects every mapped column, so toProgram can read each one from the tuple.
        final Tuple row = connection.query().select(program.all()).from(program).where(program.id().eq(programId)).fetchFirst();
        return Optional.ofNullable(row).map(this::toProgram);
    }

    @Override
    public List<Program> getAll() throws Exception
    {
        return databaseProvider.run(connection -> {
            final QProgram program = programFactory.table();
            // Programs come back in ascending id order.
            return connection.query().select(program.all()).from(program).orderBy(program.id().asc()).fetch().stream()
                    .map(this::toProgram).collect(Collectors.toList());
        });
    }

    private Program toProgram(final Tuple row)
    {
        // A new handle with the same default alias addresses the same tuple columns as the query's
        // handle.
        final QProgram program = programFactory.table();
        return new Program(row.get(program.id()),
                Optional.ofNullable(row.get(program.title())),
                Optional.ofNullable(row.get(program.description())),
                row.get(program.owner()),
                Boolean.TRUE.equals(row.get(program.privateAccess())));
    }

    @Override
    public long insert(final ConnectionAdapter connection, final CreateProgramRequest request)
    {
        final QProgram program = programFactory.table();
        // executeWithKey returns the generated id, which create then uses to attach the plans; an
        // empty title or description is written as null.
        return databaseProvider.executeWithKey(connection, connection.query().insert(program)
                .set(program.title(), request.getTitle().orElse(null))
                .set(program.description(), request.getDescription().orElse(null))
                .set(program.owner(), request.getOwner())
                .set(program.privateAccess(), request.isPrivateAccess()), Long.class);
    }

    @Override
    public void update(final ConnectionAdapter connection, final UpdateProgramRequest request)
    {
        final QProgram program = programFactory.table();
        final SQLUpdateClause update = connection.query().update(program).where(program.id().eq(request.getProgramId()));
        // A present NullableField with no value clears the column, and an absent Optional leaves
        // the column out of the SET clause.
        request.getTitle().ifPresent(title -> update.set(program.title(), title.getValue().orElse(null)));
        request.getDescription().ifPresent(description -> update.set(program.description(), description.getValue().orElse(null)));
        request.getOwner().ifPresent(owner -> update.set(program.owner(), owner));
        // When nothing was set no statement runs, since an UPDATE needs at least one SET column; a
        // request that only changes plans reaches this case.
        if (!update.isEmpty())
        {
            update.execute();
        }
    }

    @Override
    public void setProgramOfPlans(final ConnectionAdapter connection, final Set<Long> planIds, final Optional<Long> programId)
    {
        // With no plan ids, no UPDATE is issued.
        if (!planIds.isEmpty())
        {
            final QPlan plan = planFactory.table();
            // An empty program id writes null, detaching the plans; a plan in another program is
            // moved here without any check.
            connection.query().update(plan).set(plan.programId(), programId.orElse(null)).where(plan.id().in(planIds)).execute();
        }
    }
}
