/*
 * Turns a sequence of plan team requests into plan team descriptions, each linked to a global
 * team. A request that carries a team id updates that team's title after checking that it exists;
 * a request without one creates a new team. Subclasses supply the requests and the function that
 * picks each request's issue source. The ids of newly created teams collect in a per-instance
 * list, so rollback on the same instance deletes exactly those teams and leaves updated teams with
 * their new titles.
 */
package com.atlassian.rm.jpo.core.planteam.global;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.persistence.transaction.GenericTransactional;
import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamRequest;
import com.atlassian.rm.jpo.core.planteam.data.DefaultPlanTeamDescription;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeamDescription;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.teams.DeepTeam;
import com.atlassian.rm.jpo.env.teams.EnvironmentTeamService;
import com.atlassian.rm.jpo.env.teams.EnvironmentUpdateTeamRequestBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * Creates or updates global teams for plan team requests; teams created here are deleted on rollback.
 *
 */
abstract class PlanTeamCreateExecutor<T extends CreatePlanTeamRequest>
        implements GenericTransactional<List<PlanTeamDescription>>
{
    private final EnvironmentTeamService environmentTeamService;

    /**
     * Ids of teams created by perform, in creation order. The list is never cleared, so running
     * perform twice on one instance makes rollback delete the teams from both runs.
     */
    private final List<Long> createdIds;

    public PlanTeamCreateExecutor(final EnvironmentTeamService environmentTeamService)
    {
        this.environmentTeamService = environmentTeamService;
        createdIds = new ArrayList<Long>();
    }

    abstract Iterable<T> getRequests();

    abstract Function<T, Optional<Long>> getIssueSourceFunction();

    @Override
    public List<PlanTeamDescription> perform() throws DataValidationException, EnvironmentServiceException
    {
        Iterable<T> requests =
                getRequests();
        List<PlanTeamDescription> retVal = new ArrayList<PlanTeamDescription>();
        for (T request : requests) {
            DefaultPlanTeamDescription.Builder builder;
            if (request.getTeamId().isPresent()) {
                long teamId = request.getTeamId().get();
                // The lookup is a map keyed by team id; a missing key yields null, which
                // ofNullable turns into empty so the check below can report it.
                Optional<DeepTeam> team = Optional.ofNullable(environmentTeamService.getDeepTeams(
                        new HashSet<Long>(Arrays.asList(teamId))).get(teamId));
                // Throwing here ends the loop, but ids of teams already created for earlier
                // requests stay in createdIds for rollback.
                if (!team.isPresent()) {
                    throw new EnvironmentEntityNotFoundException(
                            String.format("Team with id %s could not be found.", teamId)
                    );
                }
                environmentTeamService.updateTeam(
                        new EnvironmentUpdateTeamRequestBuilder(teamId).setTitle(request.getTitle()).build()
                );
                builder = new DefaultPlanTeamDescription.Builder(teamId, request.getSchedulingMode());
            } else {
                // The new id is recorded right after creation, so if a later request fails,
                // rollback still deletes this team.
                long teamId = environmentTeamService.createTeam(request.toEnvironmentRequest(false));
                builder = new DefaultPlanTeamDescription.Builder(teamId, request.getSchedulingMode());
                createdIds.add(teamId);
            }
            // A request without excluded sprints gets an empty set, so the description always
            // receives a set.
            builder.setVelocity(request.getVelocity())
                    .setWeeklyHours(request.getWeeklyHours())
                    .setIterationLength(request.getIterationLength())
                    .setExcludedSprints(request.getExcludedSprints().orElse(new HashSet<Long>()));
            Optional<Long> issueSource = getIssueSourceFunction().apply(request);
            builder.setIssueSource(issueSource);
            retVal.add(builder.build());
        }
        return retVal;
    }

    @Override
    public void rollback() throws Exception
    {
        // If a delete throws, the loop stops and the remaining created teams are not deleted.
        for (Long createdTeamId : createdIds) {
            environmentTeamService.deleteTeam(createdTeamId);
        }
    }
}
