/*
 * Writes changes to plan teams. updatePlanTeam overwrites every stored column of one plan team
 * from a description. Only when a row was updated does it replace the team's excluded sprints,
 * through PlanTeamExcludedSprintsPersistence on the same connection. removeIssueSources clears the
 * issue source of those teams of a plan that use any of the given sources.
 */
package com.atlassian.rm.jpo.core.planteam.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.planteam.PlanTeamExcludedSprintsPersistence;
import com.atlassian.rm.jpo.core.planteam.PlanTeamModificationPersistence;
import com.atlassian.rm.jpo.core.planteam.data.CapacityMeasurement;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeamDescription;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeam;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeamFactory;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.planteam.sql.QueryDslPlanTeamModificationPersistence")
class QueryDslPlanTeamModificationPersistence implements PlanTeamModificationPersistence
{
    private final QPlanTeamFactory planTeams;

    private final PlanTeamExcludedSprintsPersistence excludedSprintsPersistence;

    @Autowired
    QueryDslPlanTeamModificationPersistence(final QPlanTeamFactory planTeams,
                                            final PlanTeamExcludedSprintsPersistence excludedSprintsPersistence)
    {
        this.planTeams = planTeams;
        this.excludedSprintsPersistence = excludedSprintsPersistence;
    }

    @Override
    public boolean updatePlanTeam(final long id, final PlanTeamDescription description,
                                  final ConnectionAdapter connection) throws PersistenceException
    {
        try
        {
            final QPlanTeam planTeam = planTeams.table();
            // Every column is set, so an empty optional in the description writes NULL and erases
            // the stored value; the description must carry the team's full state, not just the
            // changes.
            final long updated = connection.query()
                    .update(planTeam)
                    .set(planTeam.team(), description.getTeamId())
                    .set(planTeam.schedulingMode(), description.getSchedulingMode().getNumericId())
                    .set(planTeam.issueSource(), description.getIssueSource().orElse(null))
                    .set(planTeam.velocity(), description.getVelocity().orElse(null))
                    .set(planTeam.weeklyHours(), description.getWeeklyHours().orElse(null))
                    .set(planTeam.iterationLength(), description.getIterationLength().orElse(null))
                    .set(planTeam.capacityMeasurement(),
                            CapacityMeasurement.numericIdFromOptional(description.getCapacityMeasurement()).orElse(null))
                    .where(planTeam.id().eq(id))
                    .execute();
            // Zero updated rows means no plan team has the id, so false is returned and the
            // excluded sprints are left untouched.
            if (updated == 0)
            {
                return false;
            }
            // The description's excluded sprint set fully replaces the stored one, so an empty set
            // clears them all.
            excludedSprintsPersistence.setExcludedSprintsForPlanTeam(connection, id, description.getExcludedSprints());
            return true;
        }
        catch (PersistenceException e)
        {
            // The excluded sprint write already throws a PersistenceException with its own
            // message; rethrowing it here, ahead of the general catch, keeps it from being wrapped
            // a second time.
            throw e;
        }
        catch (Exception e)
        {
            throw new PersistenceException(String.format("could not update plan team %d", id), e);
        }
    }

    @Override
    public long removeIssueSources(final long planId, final Set<Long> issueSourceIds,
                                   final ConnectionAdapter connection) throws PersistenceException
    {
        // An empty set returns 0 without any query, so no IN list with no values is ever built.
        if (issueSourceIds.isEmpty())
        {
            return 0;
        }
        try
        {
            final QPlanTeam planTeam = planTeams.table();
            // Returns the number of teams changed. With plan 5 and sources {11, 12}, only plan 5's
            // teams whose source is 11 or 12 get NULL; other plans' teams keep the same sources.
            return connection.query()
                    .update(planTeam)
                    .setNull(planTeam.issueSource())
                    .where(planTeam.plan().eq(planId).and(planTeam.issueSource().in(issueSourceIds)))
                    .execute();
        }
        catch (Exception e)
        {
            throw new PersistenceException(String.format("could not remove issue sources from the teams of plan %d", planId), e);
        }
    }
}
