/*
 * Applies permission checks around ProgramPersistence. Reads check VIEW or EDIT on the program
 * through ProgramPermissionService. Writes check EDIT on every plan they move through
 * PlanPermissionService, and they do so before opening the databaseProvider.run that performs the
 * writes, so a denied request changes nothing. Membership is the program id stored on each plan
 * and changed with setProgramOfPlans: create moves plans in, update moves them in and out, and
 * delete moves them all out before removing the program.
 */
package com.atlassian.rm.jpo.core.program;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.permissions.PlanPermissionService;
import com.atlassian.rm.jpo.core.permissions.ProgramPermissionService;
import com.atlassian.rm.jpo.core.plan.PlanPersistence;
import com.atlassian.rm.jpo.core.plan.data.Plan;
import com.atlassian.rm.jpo.core.program.data.Program;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Programs as the current user may see and change them. Plans join or leave a program only when
 * the user may edit them; a program is deleted only when the user may edit all of its plans.
 */
@Component ("com.atlassian.rm.jpo.core.program.DefaultProgramService")
public class DefaultProgramService implements ProgramService
{
    private static final List<Permission> VIEW_OR_EDIT = Arrays.asList(Permission.VIEW, Permission.EDIT);
    private static final List<Permission> EDIT = Collections.singletonList(Permission.EDIT);

    private final DatabaseProvider databaseProvider;
    private final ProgramPersistence programPersistence;
    private final PlanPersistence planPersistence;
    private final ProgramPermissionService programPermissionService;
    private final PlanPermissionService planPermissionService;

    @Autowired
    public DefaultProgramService(final DatabaseProvider databaseProvider,
                                 final ProgramPersistence programPersistence, final PlanPersistence planPersistence,
                                 final ProgramPermissionService programPermissionService,
                                 final PlanPermissionService planPermissionService)
    {
        this.databaseProvider = databaseProvider;
        this.programPersistence = programPersistence;
        this.planPersistence = planPersistence;
        this.programPermissionService = programPermissionService;
        this.planPermissionService = planPermissionService;
    }

    @Override
    public Optional<Program> getById(final long programId) throws Exception
    {
        // Without permission the result is empty and no query runs, so callers cannot tell a
        // hidden program from a missing one.
        return programPermissionService.checkPermissions(programId, VIEW_OR_EDIT)
                ? databaseProvider.run(connection -> programPersistence.getById(connection, programId)) : Optional.empty();
    }

    @Override
    public Collection<Program> getAllViewablePrograms() throws Exception
    {
        // Loads every program, then makes one permission check per program, keeping getAll's
        // order.
        return programPersistence.getAll().stream()
                .filter(program -> programPermissionService.checkPermissions(program.getId(), VIEW_OR_EDIT))
                .collect(Collectors.toList());
    }

    @Override
    public long create(final CreateProgramRequest request) throws Exception
    {
        // Checked before databaseProvider.run; an empty plan set always passes because containsAll
        // of nothing is true.
        checkPlansEditable(request.getPlans());
        return databaseProvider.run(connection -> {
            final long programId = programPersistence.insert(connection, request);
            // Uses the generated id on the same connection as the insert.
            programPersistence.setProgramOfPlans(connection, request.getPlans(), Optional.of(programId));
            return programId;
        });
    }

    @Override
    public void update(final UpdateProgramRequest request) throws Exception
    {
        final long programId = request.getProgramId();
        final Set<Long> joining = request.getPlansSelected().orElse(Collections.emptySet());
        final Set<Long> members = getPlanIds(programId);
        final Set<Long> leaving = request.getPlansUnselected().orElse(Collections.emptySet()).stream()
                .filter(members::contains)
                .collect(Collectors.toSet());
        checkPlansEditable(Sets.union(joining, leaving));
        databaseProvider.run(connection -> {
            // Existence is checked only after the plan permissions, so for a missing program a
            // permission failure may surface first.
            programPersistence.getById(connection, programId).orElseThrow(() -> new IllegalArgumentException("No program " + programId));
            programPersistence.update(connection, request);
            // Leaving plans are cleared before joining plans are set, so a plan that is both
            // selected and unselected ends up in the program.
            programPersistence.setProgramOfPlans(connection, leaving, Optional.empty());
            programPersistence.setProgramOfPlans(connection, joining, Optional.of(programId));
        });
    }

    @Override
    public boolean delete(final long programId) throws Exception
    {
        final Set<Long> members = getPlanIds(programId);
        // Example: members {1, 2, 3} with edit rights on {1, 3} filter to {1, 3}, which lacks 2,
        // so deletion is refused; a program with no plans can always be deleted.
        if (!planPermissionService.filterIdentifiersByPermissions(members, EDIT).containsAll(members))
        {
            throw new ProgramDeletionDeniedException("The program has plans the current user may not edit");
        }
        return databaseProvider.run(connection -> {
            // Plans are unlinked first, on the same connection, so they remain, belonging to no
            // program.
            programPersistence.setProgramOfPlans(connection, members, Optional.empty());
            return programPersistence.delete(programId, connection);
        });
    }

    private Set<Long> getPlanIds(final long programId) throws Exception
    {
        return planPersistence.getPlansByProgramId(programId).stream().map(Plan::getId).collect(Collectors.toSet());
    }

    private void checkPlansEditable(final Set<Long> planIds) throws PlanPermissionDeniedException
    {
        // The filter keeps the ids the user may edit; any id it drops fails the whole request.
        if (!planPermissionService.filterIdentifiersByPermissions(planIds, EDIT).containsAll(planIds))
        {
            throw new PlanPermissionDeniedException("The current user may not edit every plan of the request");
        }
    }
}
