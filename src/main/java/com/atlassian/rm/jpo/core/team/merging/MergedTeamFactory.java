/*
 * Builds the merged view of a team in three cases: from the stored team alone, from the stored
 * team with the scenario's changes, and from a team that exists only in the scenario. Every result
 * carries two descriptions, the values the scenario sees and the originals; only the second case
 * fills originals, the other two build the originals with no field set. The private map carries a
 * scenario field's changed, deleted or unchanged state across a type conversion, and toItemKeys
 * turns stored sprint ids into text keys.
 */
package com.atlassian.rm.jpo.core.team.merging;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.common.merging.ValueOriginal;
import com.atlassian.rm.jpo.core.planteam.data.CapacityMeasurement;
import com.atlassian.rm.jpo.core.planteam.data.DeepPlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeam;
import com.atlassian.rm.jpo.core.team.data.DefaultMergedPlanTeamBuilder;
import com.atlassian.rm.jpo.core.team.data.DefaultMergedTeamDescription;
import com.atlassian.rm.jpo.core.team.data.MergedPlanTeam;

import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

class MergedTeamFactory
{
    /**
     * Every field comes from the stored team and the scenario type is empty. Title and scheduling
     * mode are wrapped with Optional.of, so a null from the stored team throws
     * NullPointerException here instead of becoming an absent value; the other getters already
     * return Optionals.
     */
    MergedPlanTeam fromPlanTeamEntity(final DeepPlanTeam planTeam, final boolean isPlanTeam) throws DataValidationException
    {
        final DefaultMergedTeamDescription.Builder values = new DefaultMergedTeamDescription.Builder()
                .setTitle(ValueOriginal.valueOnly(Optional.of(planTeam.getTitle())).getValue())
                .setAvatarUrl(ValueOriginal.valueOnly(planTeam.getAvatarUrl()).getValue())
                .setSchedulingMode(ValueOriginal.valueOnly(Optional.of(planTeam.getSchedulingMode())).getValue())
                .setVelocity(ValueOriginal.valueOnly(planTeam.getVelocity()).getValue())
                .setWeeklyHours(ValueOriginal.valueOnly(planTeam.getWeeklyHours()).getValue())
                .setIterationLength(ValueOriginal.valueOnly(planTeam.getIterationLength()).getValue())
                .setIssueSource(ValueOriginal.valueOnly(planTeam.getIssueSource()).getValue())
                .setExcludedSprints(ValueOriginal.valueOnly(Optional.of(toItemKeys(planTeam.getExcludedSprints()))).getValue())
                .setCapacityMeasurement(ValueOriginal.valueOnly(planTeam.getCapacityMeasurement()).getValue());

        // The item key is the numeric team id as text, e.g. 42 gives "42"; a scenario-only team
        // uses the scenario's item key instead.
        return new DefaultMergedPlanTeamBuilder(String.valueOf(planTeam.getTeamId()))
                .setScenarioType(Optional.empty())
                .setIsPlanTeam(isPlanTeam)
                .setShareable(planTeam.isShareable())
                .setValues(values.build())
                .setOriginals(new DefaultMergedTeamDescription.Builder().build())
                .build();
    }

    /**
     * Each field pairs the scenario's field with the stored value through
     * createValueOriginalTuple; values are read from each pair's getValue and originals from
     * getOriginal, so the two descriptions stay aligned field by field. The key and the shareable
     * flag come from the stored team, the scenario type from the scenario team.
     */
    MergedPlanTeam fromScenarioAndTeamEntity(final DeepPlanTeam planTeam, final ScenarioTeam scenarioTeam,
                                             final boolean isPlanTeam) throws DataValidationException
    {
        final ValueOriginal<String> title =
                ValueOriginal.createValueOriginalTuple(scenarioTeam.getTitle(), planTeam.getTitle());
        // Optional stored values are unwrapped with orElse(null), so a stored field that is absent
        // reaches the pair as a null original.
        final ValueOriginal<String> avatarUrl =
                ValueOriginal.createValueOriginalTuple(scenarioTeam.getAvatar(), planTeam.getAvatarUrl().orElse(null));
        // map applies SchedulingMode.valueOf only when the scenario field is changed and holds a
        // value, so unchanged or deleted fields never reach valueOf.
        final ValueOriginal<SchedulingMode> schedulingMode = ValueOriginal.createValueOriginalTuple(
                map(scenarioTeam.getSchedulingMode(), SchedulingMode::valueOf), planTeam.getSchedulingMode());
        final ValueOriginal<Double> velocity =
                ValueOriginal.createValueOriginalTuple(scenarioTeam.getVelocity(), planTeam.getVelocity().orElse(null));
        final ValueOriginal<Double> weeklyHours = ValueOriginal.createValueOriginalTuple(scenarioTeam.getWeeklyHours(),
                planTeam.getWeeklyHours().orElse(null));
        final ValueOriginal<Long> iterationLength = ValueOriginal.createValueOriginalTuple(
                scenarioTeam.getIterationLength(), planTeam.getIterationLength().orElse(null));
        final ValueOriginal<Long> issueSource = ValueOriginal.createValueOriginalTuple(scenarioTeam.getIssueSource(),
                planTeam.getIssueSource().orElse(null));
        // Both sides of excluded sprints are sets of text keys, the stored side converted from
        // sprint ids.
        final ValueOriginal<Set<String>> excludedSprints = ValueOriginal.createValueOriginalTuple(
                scenarioTeam.getExcludedSprints(), toItemKeys(planTeam.getExcludedSprints()));
        final ValueOriginal<CapacityMeasurement> capacityMeasurement = ValueOriginal.createValueOriginalTuple(
                map(scenarioTeam.getCapacityMeasurement(), CapacityMeasurement::valueOf),
                planTeam.getCapacityMeasurement().orElse(null));

        return new DefaultMergedPlanTeamBuilder(String.valueOf(planTeam.getTeamId()))
                .setScenarioType(Optional.of(scenarioTeam.getScenarioType()))
                .setIsPlanTeam(isPlanTeam)
                .setShareable(planTeam.isShareable())
                .setValues(new DefaultMergedTeamDescription.Builder()
                        .setTitle(title.getValue())
                        .setAvatarUrl(avatarUrl.getValue())
                        .setSchedulingMode(schedulingMode.getValue())
                        .setVelocity(velocity.getValue())
                        .setWeeklyHours(weeklyHours.getValue())
                        .setIterationLength(iterationLength.getValue())
                        .setIssueSource(issueSource.getValue())
                        .setExcludedSprints(excludedSprints.getValue())
                        .setCapacityMeasurement(capacityMeasurement.getValue())
                        .build())
                .setOriginals(new DefaultMergedTeamDescription.Builder()
                        .setTitle(title.getOriginal())
                        .setAvatarUrl(avatarUrl.getOriginal())
                        .setSchedulingMode(schedulingMode.getOriginal())
                        .setVelocity(velocity.getOriginal())
                        .setWeeklyHours(weeklyHours.getOriginal())
                        .setIterationLength(iterationLength.getOriginal())
                        .setIssueSource(issueSource.getOriginal())
                        .setExcludedSprints(excludedSprints.getOriginal())
                        .setCapacityMeasurement(capacityMeasurement.getOriginal())
                        .build())
                .build();
    }

    /**
     * The key is the scenario's item key, the team is always a plan team and never shareable, and
     * it has no originals. Each value is the scenario field's own Optional value, with scheduling
     * mode and capacity measurement converted through map first.
     */
    MergedPlanTeam fromScenarioTeamEntity(final ScenarioTeam scenarioTeam) throws DataValidationException
    {
        return new DefaultMergedPlanTeamBuilder(scenarioTeam.getItemKey())
                .setScenarioType(Optional.of(scenarioTeam.getScenarioType()))
                .setIsPlanTeam(true)
                .setShareable(false)
                .setValues(new DefaultMergedTeamDescription.Builder()
                        .setTitle(ValueOriginal.valueOnly(scenarioTeam.getTitle().getValue()).getValue())
                        .setAvatarUrl(ValueOriginal.valueOnly(scenarioTeam.getAvatar().getValue()).getValue())
                        .setSchedulingMode(ValueOriginal.valueOnly(
                                map(scenarioTeam.getSchedulingMode(), SchedulingMode::valueOf).getValue()).getValue())
                        .setVelocity(ValueOriginal.valueOnly(scenarioTeam.getVelocity().getValue()).getValue())
                        .setWeeklyHours(ValueOriginal.valueOnly(scenarioTeam.getWeeklyHours().getValue()).getValue())
                        .setIterationLength(ValueOriginal.valueOnly(scenarioTeam.getIterationLength().getValue()).getValue())
                        .setIssueSource(ValueOriginal.valueOnly(scenarioTeam.getIssueSource().getValue()).getValue())
                        .setExcludedSprints(ValueOriginal.valueOnly(scenarioTeam.getExcludedSprints().getValue()).getValue())
                        .setCapacityMeasurement(ValueOriginal.valueOnly(
                                map(scenarioTeam.getCapacityMeasurement(), CapacityMeasurement::valueOf).getValue()).getValue())
                        .build())
                .setOriginals(new DefaultMergedTeamDescription.Builder().build())
                .build();
    }

    /**
     * Duplicates cannot arise since the input is a set; Collectors.toSet defines no order for the
     * result.
     */
    private static Set<String> toItemKeys(final Set<Long> sprintIds)
    {
        return sprintIds.stream().map(String::valueOf).collect(Collectors.toSet());
    }

    /**
     * A changed field stays changed with its value mapped, an absent value staying absent; a
     * deleted field stays deleted; anything else becomes unchanged. isChanged is tested first, so
     * a field reporting both states is treated as changed, e.g. a changed field holding a mode
     * name comes back changed with the converted mode.
     */
    private static <S, T> ScenarioField<T> map(final ScenarioField<S> field, final Function<S, T> function)
            throws DataValidationException
    {
        if (field.isChanged())
        {
            return ScenarioField.createChanged(field.getValue().map(function));
        }
        if (field.isDeleted())
        {
            return ScenarioField.createDeleted();
        }
        return ScenarioField.createUnchanged();
    }
}
