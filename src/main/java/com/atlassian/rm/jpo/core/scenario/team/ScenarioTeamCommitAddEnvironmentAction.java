/*
 * Creates a new plan team for a plan from a scenario team, as a persistence function that runs on
 * the caller's connection and returns the new plan team id. It reads each scenario field's
 * optional value, builds a create request for the plan team service, and then writes the capacity
 * measurement to the new row with a direct update on the same connection. The static sprint-id
 * helper is shared with the plan team update function.
 */
package com.atlassian.rm.jpo.core.scenario.team;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.PersistenceFunction;
import com.atlassian.rm.jpo.core.planteam.PlanTeamService;
import com.atlassian.rm.jpo.core.planteam.data.CapacityMeasurement;
import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamForPlanRequest;
import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamForPlanRequestBuilder;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeam;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeamFactory;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeam;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

class ScenarioTeamCommitAddEnvironmentAction implements PersistenceFunction<Long>
{
    private final PlanTeamService planTeamService;
    private final long planId;
    private final ScenarioTeam scenarioTeam;
    /**
     * Passed unchanged to the request builder, so the caller decides whether the new plan team is
     * tied to an existing team id.
     */
    private final Optional<Long> teamId;

    ScenarioTeamCommitAddEnvironmentAction(final PlanTeamService planTeamService, final long planId,
                                           final ScenarioTeam scenarioTeam, final Optional<Long> teamId)
    {
        this.planTeamService = planTeamService;
        this.planId = planId;
        this.scenarioTeam = scenarioTeam;
        this.teamId = teamId;
    }

    @Override
    public Long apply(final ConnectionAdapter connection) throws Exception
    {
        // A scenario team without a scheduling mode of its own plans in iterations, as new teams do.
        final SchedulingMode schedulingMode = scenarioTeam.getSchedulingMode().getValue()
                .map(SchedulingMode::valueOf)
                .orElse(SchedulingMode.Scrum);
        // Converted before the plan team is created; when it is empty, the follow-up update after
        // creation is skipped.
        final Optional<CapacityMeasurement> capacityMeasurement =
                CapacityMeasurement.valueOfOptional(scenarioTeam.getCapacityMeasurement().getValue());

        // Each setter takes the field's optional value whether or not it is marked changed;
        // excluded sprint keys, when present, become numeric ids through toSprintIds.
        final CreatePlanTeamForPlanRequest request = new CreatePlanTeamForPlanRequestBuilder(planId, schedulingMode)
                .setTeamId(teamId)
                .setTitle(scenarioTeam.getTitle().getValue())
                .setAvatarUrl(scenarioTeam.getAvatar().getValue())
                .setVelocity(scenarioTeam.getVelocity().getValue())
                .setWeeklyHours(scenarioTeam.getWeeklyHours().getValue())
                .setIterationLength(scenarioTeam.getIterationLength().getValue())
                .setIssueSourceId(scenarioTeam.getIssueSource().getValue())
                .setExcludedSprints(scenarioTeam.getExcludedSprints().getValue().map(ScenarioTeamCommitAddEnvironmentAction::toSprintIds))
                .build();
        // This id keys the capacity update below and is also the function's result.
        final long planTeamId = planTeamService.create(request);
        // Create requests carry no capacity measurement, so it is written to the new row here, on the
        // same connection.
        if (capacityMeasurement.isPresent())
        {
            // The update is limited to the row whose id equals the new plan team id, so only the
            // team just created is touched.
            final QPlanTeam planTeam = new QPlanTeamFactory().table();
            connection.query()
                    .update(planTeam)
                    .set(planTeam.capacityMeasurement(), capacityMeasurement.get().getNumericId())
                    .where(planTeam.id().eq(planTeamId))
                    .execute();
        }
        return planTeamId;
    }

    /**
     * Keeps only the keys that isRealId accepts and parses each as a long; duplicates collapse in
     * the resulting set and an empty input gives an empty set. Example: an accepted key "12"
     * becomes 12L.
     */
    static Set<Long> toSprintIds(final Set<String> sprintItemKeys)
    {
        return sprintItemKeys.stream()
                .filter(ScenarioEntityUtil::isRealId)
                .map(Long::parseLong)
                .collect(Collectors.toSet());
    }
}
