/*
 * Writes a scenario team's changes onto an existing plan team using the caller's connection. For
 * each field it keeps the stored plan team value unless the scenario field is marked changed,
 * builds a full plan team description from the combined values, and saves it through the plan team
 * persistence. A save that reports no update becomes a PersistenceException, so the caller's work
 * fails instead of carrying on. Title and avatar are not part of the description built here.
 */
package com.atlassian.rm.jpo.core.scenario.team;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.PersistenceFunction;
import com.atlassian.rm.jpo.core.planteam.PlanTeamPersistence;
import com.atlassian.rm.jpo.core.planteam.data.CapacityMeasurement;
import com.atlassian.rm.jpo.core.planteam.data.DefaultPlanTeamDescription;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeam;

import java.util.Collections;
import java.util.Optional;

class ScenarioTeamCommitUpdatePlanTeam implements PersistenceFunction<Boolean>
{
    private final ScenarioTeam scenarioTeam;
    private final PlanTeam planTeam;
    private final PlanTeamPersistence planTeamPersistence;

    ScenarioTeamCommitUpdatePlanTeam(final ScenarioTeam scenarioTeam, final PlanTeam planTeam,
                                     final PlanTeamPersistence planTeamPersistence)
    {
        this.scenarioTeam = scenarioTeam;
        this.planTeam = planTeam;
        this.planTeamPersistence = planTeamPersistence;
    }

    @Override
    public Boolean apply(final ConnectionAdapter connection) throws Exception
    {
        // Unlike the other fields, a scheduling mode that is changed but empty keeps the stored
        // mode instead of clearing it, because the description builder takes a mode directly.
        // Example: changed to "Scrum" gives Scrum; changed to empty gives the plan team's current
        // mode.
        final SchedulingMode schedulingMode = scenarioTeam.getSchedulingMode().isChanged()
                && scenarioTeam.getSchedulingMode().getValue().isPresent()
                ? SchedulingMode.valueOf(scenarioTeam.getSchedulingMode().getValue().get())
                : planTeam.getSchedulingMode();

        // A changed excluded-sprints field replaces the stored ids: an empty change becomes an
        // empty set, and a changed set is reduced to real ids. A changed capacity measurement is
        // converted from its name, so an empty change clears it; unchanged fields keep the plan
        // team's values.
        final DefaultPlanTeamDescription description = new DefaultPlanTeamDescription.Builder(planTeam.getTeamId(), schedulingMode)
                .setVelocity(overlay(scenarioTeam.getVelocity(), planTeam.getVelocity()))
                .setWeeklyHours(overlay(scenarioTeam.getWeeklyHours(), planTeam.getWeeklyHours()))
                .setIterationLength(overlay(scenarioTeam.getIterationLength(), planTeam.getIterationLength()))
                .setIssueSource(overlay(scenarioTeam.getIssueSource(), planTeam.getIssueSource()))
                .setExcludedSprints(scenarioTeam.getExcludedSprints().isChanged()
                        ? ScenarioTeamCommitAddEnvironmentAction.toSprintIds(
                                scenarioTeam.getExcludedSprints().getValue().orElse(Collections.emptySet()))
                        : planTeam.getExcludedSprints())
                .setCapacityMeasurement(scenarioTeam.getCapacityMeasurement().isChanged()
                        ? CapacityMeasurement.valueOfOptional(scenarioTeam.getCapacityMeasurement().getValue())
                        : planTeam.getCapacityMeasurement())
                .build();

        // The plan team's own id selects the row, and the builder receives the team id taken from
        // the same plan team.
        final boolean updated = planTeamPersistence.updatePlanTeam(planTeam.getId(), description, connection);
        if (!updated)
        {
            // The message carries the plan team id, so the failing row can be found from the
            // exception alone.
            throw new PersistenceException(String.format("plan team %d could not be updated", planTeam.getId()));
        }
        return true;
    }

    // A changed field wins (an empty change clears the value); otherwise the stored value stays.
    private static <T> Optional<T> overlay(final ScenarioField<T> field, final Optional<T> stored)
    {
        // Example: a stored velocity of 20.0 stays 20.0 when the field is unchanged, and becomes
        // empty when the field is changed to empty.
        return field.isChanged() ? field.getValue() : stored;
    }
}
