/*
 * Joins stored plan-team records with live environment team data to produce deep plan teams. The
 * id-based overload loads the plan teams and hands them to the iterable overload. That overload
 * gathers the distinct team ids, fetches those teams in one batch and builds one result per plan
 * team whose team was found. Plan teams whose team is absent from the environment result are
 * silently left out, so the output can be shorter than the input.
 */
package com.atlassian.rm.jpo.core.planteam;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.core.planteam.data.DeepPlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.DefaultDeepPlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeamDescription;
import com.atlassian.rm.jpo.env.teams.DeepTeam;
import com.atlassian.rm.jpo.env.teams.EnvironmentTeamService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.planteam.DefaultDeepPlanTeamService")
class DefaultDeepPlanTeamService implements DeepPlanTeamService
{
    private final EnvironmentTeamService environmentTeamService;

    private final PlanTeamPersistence planTeamPersistence;

    @Autowired
    public DefaultDeepPlanTeamService(
        final EnvironmentTeamService environmentTeamService,
        final PlanTeamPersistence planTeamPersistence)
    {
        this.environmentTeamService = environmentTeamService;
        this.planTeamPersistence = planTeamPersistence;
    }

    @Override
    public List<DeepPlanTeam> getDeepPlanTeams(final Set<Long> planTeamIds) throws Exception
    {
        Collection<PlanTeam> planTeams = planTeamPersistence.getPlanTeamsByEntityId(planTeamIds);
        return getDeepPlanTeams(planTeams);
    }

    @Override
    public List<DeepPlanTeam> getDeepPlanTeams(final Iterable<PlanTeam> planTeams)
        throws EnvironmentServiceException, DataValidationException
    {
        // Returning early on empty input avoids a pointless environment call; the caller gets a
        // new mutable empty list.
        if (!planTeams.iterator().hasNext())
        {
            return new ArrayList<>();
        }

        // Collecting into a set deduplicates team ids, so two plan teams on team 7 cause a single
        // lookup of 7. The iterable is walked again below, so it must support more than one
        // iteration.
        Set<Long> teamIds = StreamSupport.stream(planTeams.spliterator(), false)
            .map(PlanTeamDescription::getTeamId)
            .collect(Collectors.toSet());
        Map<Long, DeepTeam> teams = environmentTeamService.getDeepTeams(teamIds);
        List<DeepPlanTeam> retVal = new ArrayList<>();

        for (PlanTeam planTeam : planTeams)
        {
            // A null here means the environment returned no team for this id.
            DeepTeam deepTeam = teams.get(planTeam.getTeamId());
            if (deepTeam == null)
            {
                // Skipping, rather than failing, means a plan team for a missing team is dropped
                // from the result.
                continue;
            }

            // Identity, scheduling mode, capacity settings and sprint exclusions come from the
            // plan team. Title, shareability, resources and avatar come from the environment team.
            retVal.add(new DefaultDeepPlanTeam.Builder(
                planTeam.getId(),
                planTeam.getTeamId(),
                planTeam.getPlanId(),
                planTeam.getSchedulingMode(),
                deepTeam.getTitle(),
                deepTeam.isShareable())
                .setVelocity(planTeam.getVelocity())
                .setWeeklyHours(planTeam.getWeeklyHours())
                .setIterationLength(planTeam.getIterationLength())
                .setIssueSource(planTeam.getIssueSource())
                .setResources(deepTeam.getResources())
                .setAvatarUrl(deepTeam.getAvatarUrl())
                .setExcludedSprints(planTeam.getExcludedSprints())
                .setCapacityMeasurement(planTeam.getCapacityMeasurement())
                .build());
        }

        return retVal;
    }
}
