/*
 * Deletes plan team rows, with their excluded-sprint rows through the cascading base class, then
 * removes the matching non-shareable global teams once the database transaction has ended. The
 * plan teams are read before their rows are deleted, because the cleanup needs their data. The
 * cleanup is registered as a connection listener and runs in onAfterTransaction. Failures while
 * reading the teams or deleting them globally are only logged and never stop the row deletion.
 */
package com.atlassian.rm.jpo.core.planteam.sql;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.ConnectionAdapterListener;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.atlassian.rm.jpo.core.planteam.DeepPlanTeamService;
import com.atlassian.rm.jpo.core.planteam.PlanTeamExcludedSprintsDeletePersistence;
import com.atlassian.rm.jpo.core.planteam.PlanTeamPersistence;
import com.atlassian.rm.jpo.core.planteam.data.DeepPlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeam;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeamFactory;
import com.atlassian.rm.jpo.env.teams.EnvironmentTeamService;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.planteam.sql.PlanTeamDeletePersistence")
public class PlanTeamDeletePersistence extends BaseCascadingDeletePersistence
{

    private static final Log LOGGER = Log.with(PlanTeamDeletePersistence.class);

    private final DatabaseProvider databaseProvider;

    private final PlanTeamPersistence planTeamPersistence;

    private final DeepPlanTeamService deepPlanTeamService;

    private final EnvironmentTeamService environmentTeamService;

    @Autowired
    public PlanTeamDeletePersistence(
            final QPlanTeamFactory table,
            final DatabaseProvider databaseProvider,
            final PlanTeamPersistence planTeamPersistence,
            final DeepPlanTeamService deepPlanTeamService,
            final EnvironmentTeamService environmentTeamService,
            PlanTeamExcludedSprintsDeletePersistence teamExcludedSprintsPersistence)
    {
        // The excluded-sprints persistence is the only child in the cascade, so its rows are
        // deleted along with each plan team.
        super(databaseProvider, table, Lists.newArrayList(teamExcludedSprintsPersistence));
        this.databaseProvider = databaseProvider;
        this.planTeamPersistence = planTeamPersistence;
        this.deepPlanTeamService = deepPlanTeamService;
        this.environmentTeamService = environmentTeamService;
    }

    @Override
    public long deleteOnForeignKey(final long fkId, final Class fkEntity, final ConnectionAdapter connectionAdapter) throws Exception
    {
        // Only a cascade coming from a plan schedules global team cleanup; any other parent goes
        // straight to the base delete.
        if (fkEntity.equals(QPlan.class)) {
            try {
                Collection<PlanTeam> planTeams = planTeamPersistence.getPlanTeams(fkId);
                scheduleDeleteGlobalTeamsIfNotShared(connectionAdapter, planTeams);
            } catch (PersistenceException e) {
                // When the read fails, nothing is scheduled, so the rows are still deleted but
                // their global teams are left in place.
                LOGGER.errorDebug(e, String.format("could not retrieve plan team data for plan %s during cascade delete.", fkId));
            }
        }
        return super.deleteOnForeignKey(fkId, fkEntity, connectionAdapter);
    }

    @Override
    public boolean delete(final long id) throws Exception
    {
        // Runs the connection-based overload on a connection from the database provider.
        return databaseProvider.run(connection -> delete(id, connection));
    }

    @Override
    public boolean delete(final long id, final ConnectionAdapter connectionAdapter) throws Exception
    {
        // Read before the delete because the rows are gone afterwards, and the global team cleanup
        // needs their data.
        Collection<PlanTeam> planTeams = planTeamPersistence.getPlanTeamsByEntityId(new HashSet<>(Arrays.asList(id)), connectionAdapter);
        // Cleanup is scheduled only when the base delete reports success.
        if (super.delete(id, connectionAdapter)) {
            scheduleDeleteGlobalTeamsIfNotShared(connectionAdapter, planTeams);
        }
        return true;
    }

    private void scheduleDeleteGlobalTeamsIfNotShared(final ConnectionAdapter connectionAdapter,
                                                      final Collection<PlanTeam> planTeams)
    {
        connectionAdapter.addListener(new ConnectionAdapterListener()
        {

            // Intentionally empty: no work is done before commit, and the global deletion waits
            // until the transaction has finished.
            @Override
            public void onBeforeCommit()
            {

            }

            @Override
            public void onAfterTransaction()
            {
                try {
                    // Runs outside the transaction, so an error here is logged and cannot undo the
                    // row deletion already done.
                    deleteGlobalTeamsIfNotShared(planTeams);
                } catch (DataValidationException | EnvironmentServiceException e) {
                    LOGGER.errorDebug(e, "could not delete team from global team management.");
                }
            }
        });
    }

    private void deleteGlobalTeamsIfNotShared(final Collection<PlanTeam> planTeams)
            throws DataValidationException, EnvironmentServiceException
    {
        List<DeepPlanTeam> deepPlanTeams = deepPlanTeamService.getDeepPlanTeams(planTeams);
        for (DeepPlanTeam team : deepPlanTeams) {
            // Only teams marked not shareable are removed from global team management; shareable
            // ones are kept.
            if (!team.isShareable()) {
                environmentTeamService.deleteTeam(team.getTeamId());
            }
        }
    }

}
