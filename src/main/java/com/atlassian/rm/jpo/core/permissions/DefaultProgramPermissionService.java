/*
 * Answers whether the current user holds any of the requested permissions on one program. It first
 * loads the program through the database provider, then asks the plugin-wide permission service. A
 * missing program, or a private one whose owner differs from the current user key, fails before
 * any plugin permission is consulted. The EDIT branch is tried first; if it does not grant, the
 * answer rests only on whether VIEW was asked for.
 */
package com.atlassian.rm.jpo.core.permissions;

import com.atlassian.rm.common.basics.persistence.PersistenceRuntimeException;
import com.atlassian.rm.common.env.meta.EnvironmentAuthenticationContextService;
import com.atlassian.rm.common.env.permissions.EnvironmentPluginPermissionsService;
import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.program.ProgramPersistence;
import com.atlassian.rm.jpo.core.program.data.Program;

import java.util.Collection;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Decides program permissions. Admins, full editors and non-publishing editors may edit and view
 * programs, other users of the plugin may view them. A program with private access is only
 * available to its owner. There are no permissions on programs that do not exist.
 */
@Component ("com.atlassian.rm.jpo.core.permissions.DefaultProgramPermissionService")
public class DefaultProgramPermissionService implements ProgramPermissionService
{
    // Injected collaborators are the only state, so every call reads the program afresh and
    // nothing is cached between checks.
    private final DatabaseProvider databaseProvider;
    private final ProgramPersistence programPersistence;
    private final EnvironmentPluginPermissionsService pluginPermissionsService;
    private final EnvironmentAuthenticationContextService authenticationContextService;

    @Autowired
    public DefaultProgramPermissionService(final DatabaseProvider databaseProvider, final ProgramPersistence programPersistence,
                                           final EnvironmentPluginPermissionsService pluginPermissionsService,
                                           final EnvironmentAuthenticationContextService authenticationContextService)
    {
        this.databaseProvider = databaseProvider;
        this.programPersistence = programPersistence;
        this.pluginPermissionsService = pluginPermissionsService;
        this.authenticationContextService = authenticationContextService;
    }

    @Override
    public boolean checkPermissions(final long programId, final Collection<Permission> anyOf)
    {
        // Declared outside the try so the loaded value can be used after it; any failure of the
        // read, checked or unchecked, is rethrown as a PersistenceRuntimeException naming the
        // program id.
        final Optional<Program> program;
        try
        {
            program = databaseProvider.run(connection -> programPersistence.getById(connection, programId));
        }
        catch (Exception e)
        {
            throw new PersistenceRuntimeException("Could not read program " + programId, e);
        }
        // && binds tighter than ||, so the owner comparison runs only for a program that is
        // present and private; a private program owned by someone else returns false even for an
        // admin asking for VIEW.
        if (!program.isPresent()
                || program.get().isPrivateAccess() && !program.get().getOwner().equals(authenticationContextService.getCurrentUserKey()))
        {
            return false;
        }
        // A caller asking only for EDIT who lacks all three editor-level plugin permissions falls
        // through to the VIEW test, which then fails because VIEW is not in anyOf.
        if (anyOf.contains(Permission.EDIT) && pluginPermissionsService.check(PluginPermission.or(
                PluginPermission.Admin, PluginPermission.FullEditor, PluginPermission.NonPublishingEditor)))
        {
            return true;
        }
        return anyOf.contains(Permission.VIEW) && pluginPermissionsService.check(PluginPermission.or());
    }
}
