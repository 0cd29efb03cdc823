/*
 * Holds a partial update of a plan's settings as received in JSON and turns it into a core
 * UpdatePlanRequest. Every setting is wrapped in a GsonNullableField, and a null wrapper means the
 * setting was not sent. toSystemRequest hands each wrapper to the builder, mostly through
 * GsonNullableField.toSystemField, and uses private helpers for settings that need nested
 * conversion or that may not be cleared. In those helpers a wrapper holding null either clears the
 * setting (weekday and calculation configuration) or is rejected (planning unit and estimate map).
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.core.NullableField;
import com.atlassian.rm.common.rest.entities.GsonNullableField;
import com.atlassian.rm.jpo.core.plan.TimeZones;
import com.atlassian.rm.jpo.core.plan.UpdatePlanRequest;
import com.atlassian.rm.jpo.core.plan.data.DependencyModeOption;
import com.atlassian.rm.jpo.core.plan.data.HierarchyLevelToDefaultEstimateMap;
import com.atlassian.rm.jpo.core.plan.data.IssueInferredDateSelection;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.plan.data.SchedulingVerbosity;
import com.atlassian.rm.jpo.core.plan.data.UnestimatedIssuesOption;
import com.atlassian.rm.jpo.core.plan.data.WeekdayConfiguration;
import com.atlassian.rm.jpo.core.scheduling.jobs.OnDemandPlanConfiguration;
import com.atlassian.rm.jpo.rest.service.scheduling.calculation.GsonOnDemandPlanConfiguration;
import com.atlassian.rm.jpo.rest.service.scheduling.solution.GsonWeekdayConfiguration;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * JSON DTO to update the settings of a plan
 */
public class GsonUpdatePlanRequest implements GsonEntity
{

    /**
     * Each field is null unless the JSON supplied it; none of them has a default value.
     */
    @Expose @Nullable private GsonNullableField<String> title;
    @Expose @Nullable private GsonNullableField<PlanningUnit> planningUnit;
    @Expose @Nullable private GsonNullableField<Integer> heuristicThreshold;
    @Expose @Nullable private GsonNullableField<Integer> globalSprintLength;
    @Expose @Nullable private GsonNullableField<Double> defaultTeamWeeklyCapacity;
    @Expose @Nullable private GsonNullableField<Double> globalDefaultVelocity;
    @Expose @Nullable private GsonNullableField<GsonHierarchyLevelToDefaultEstimateMap> hierarchyLevelToDefaultEstimateMap;
    @Expose @Nullable private GsonNullableField<Boolean> hasSprintConstraint;
    @Expose @Nullable private GsonNullableField<Boolean> syncStartEnabled;
    @Expose @Nullable private GsonNullableField<Boolean> strictStageDivision;
    @Expose @Nullable private GsonNullableField<Boolean> multiScenarioEnabled;
    @Expose @Nullable private GsonNullableField<Long> minLoadUnstrEpics;
    @Expose @Nullable private GsonNullableField<Long> maxResourcesPerStory;
    @Expose @Nullable private GsonNullableField<Long> assigneeSchedulingLevel;
    /**
     * Enumerated settings such as this one arrive as Long codes and are mapped in toSystemRequest
     * through the parseNullable of their matching core type.
     */
    @Expose @Nullable private GsonNullableField<Long> schedulingVerbosity;
    @Expose @Nullable private GsonNullableField<Double> hoursPerDay;
    @Expose @Nullable private GsonNullableField<GsonWeekdayConfiguration> weekdayConfiguration;
    @Expose @Nullable private GsonNullableField<Boolean> commitIssueAssignee;
    @Expose @Nullable private GsonNullableField<Long> unestimatedIssuesOption;
    @Expose @Nullable private GsonNullableField<Long> schedulingStartCustomField;
    @Expose @Nullable private GsonNullableField<Long> schedulingEndCustomField;
    @Expose @Nullable private GsonNullableField<Long> dependencyModeOption;
    /**
     * The time zone arrives as a String and is parsed by TimeZones.parseNullable when the request
     * is converted.
     */
    @Expose @Nullable private GsonNullableField<String> timeZone;
    @Expose @Nullable private GsonNullableField<Long> programId;
    @Expose @Nullable private GsonNullableField<Long> portfolioPlanVersion;
    @Expose @Nullable private GsonNullableField<Integer> includeCompletedIssuesFor;
    @Expose @Nullable private GsonNullableField<GsonOnDemandPlanConfiguration> calculationConfiguration;
    @Expose @Nullable private GsonNullableField<Long> issueInferredDateSelection;
    @Expose @Nullable private GsonNullableField<Boolean> rankAgainstStories;
    @Expose @Nullable private GsonNullableField<String> baselineStartFieldId;
    @Expose @Nullable private GsonNullableField<String> baselineEndFieldId;

    // required for deserialisation
    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonUpdatePlanRequest()
    {}

    /**
     * Sets only the title; every other wrapper stays null, so the helpers below report those
     * settings as not supplied.
     */
    public GsonUpdatePlanRequest(String title)
    {
        this.title = new GsonNullableField<>(title);
    }

    /**
     * The plan ID comes from the caller, not from the JSON body. Setter arguments are evaluated in
     * the order written, and a helper that rejects its input stops the conversion with
     * DataValidationException before build is reached.
     */
    public UpdatePlanRequest toSystemRequest(long id) throws DataValidationException
    {
        return new UpdatePlanRequest.Builder()
                .setId(id)
                .setTitle(GsonNullableField.toSystemField(title))
                .setPlanningUnit(nonNullFieldToOptional(planningUnit))
                .setHeuristicThreshold(GsonNullableField.toSystemField(heuristicThreshold))
                .setGlobalSprintLength(GsonNullableField.toSystemField(globalSprintLength))
                .setDefaultTeamWeeklyCapacity(GsonNullableField.toSystemField(defaultTeamWeeklyCapacity))
                .setGlobalDefaultVelocity(GsonNullableField.toSystemField(globalDefaultVelocity))
                .setHierarchyLevelToDefaultEstimateMap(getHierarchyLevelToDefaultEstimateMap())
                .setHasSprintConstraint(GsonNullableField.toSystemField(hasSprintConstraint))
                .setSyncStartEnabled(GsonNullableField.toSystemField(syncStartEnabled))
                .setStrictStageDivision(GsonNullableField.toSystemField(strictStageDivision))
                .setMultiScenarioEnabled(GsonNullableField.toSystemField(multiScenarioEnabled))
                .setMinLoadUnstrEpics(GsonNullableField.toSystemField(minLoadUnstrEpics))
                .setMaxResourcesPerStory(GsonNullableField.toSystemField(maxResourcesPerStory))
                .setAssigneeSchedulingLevel(GsonNullableField.toSystemField(assigneeSchedulingLevel))
                .setSchedulingVerbosity(GsonNullableField.toSystemField(schedulingVerbosity, SchedulingVerbosity.parseNullable()))
                .setHoursPerDay(GsonNullableField.toSystemField(hoursPerDay))
                .setWeekdayConfiguration(getWeekdayConfigurationOptional())
                .setCommitIssueAssignee(GsonNullableField.toSystemField(commitIssueAssignee))
                .setUnestimatedIssuesOption(GsonNullableField.toSystemField(unestimatedIssuesOption, UnestimatedIssuesOption.parseNullable()))
                .setSchedulingStartCustomField(GsonNullableField.toSystemField(schedulingStartCustomField))
                .setSchedulingEndCustomField(GsonNullableField.toSystemField(schedulingEndCustomField))
                .setDependencyModeOption(GsonNullableField.toSystemField(dependencyModeOption, DependencyModeOption.parseNullable()))
                .setTimeZone(GsonNullableField.toSystemField(timeZone, TimeZones.parseNullable()))
                .setProgramId(GsonNullableField.toSystemField(programId))
                .setPortfolioPlanVersion(GsonNullableField.toSystemField(portfolioPlanVersion, PortfolioPlanVersion.parseNullable()))
                .setIncludeCompletedIssuesFor(GsonNullableField.toSystemField(includeCompletedIssuesFor))
                .setCalculationConfiguration(transformOnDemandPlanConfiguration())
                .setIssueInferredDateSelection(GsonNullableField.toSystemField(issueInferredDateSelection, IssueInferredDateSelection.parseNullable()))
                .setRankAgainstStories(GsonNullableField.toSystemField(rankAgainstStories))
                .setBaselineStartFieldId(GsonNullableField.toSystemField(baselineStartFieldId))
                .setBaselineEndFieldId(GsonNullableField.toSystemField(baselineEndFieldId))
                .build();
    }

    /**
     * Used for settings that may be changed but not removed. Example: no wrapper gives
     * Optional.empty, so the planning unit is kept; a wrapper holding a PlanningUnit gives
     * Optional.of that value; a wrapper holding null fails Validation.notNull.
     */
    private <T> Optional<T> nonNullFieldToOptional(GsonNullableField<T> field) throws DataValidationException
    {
        if(field == null)
        {
            // Returning empty rather than failing lets a request omit this setting entirely.
            return Optional.empty();
        }

        // The result of notNull is discarded; the call is kept only for its check, and getValue is
        // read again below.
        Validation.notNull(field.getValue());
        return Optional.of(field.getValue());
    }

    /**
     * Three outcomes: a null wrapper gives Optional.empty (leave the setting alone), a wrapper
     * holding null gives NullableField.empty (clear it), and a value is converted with its own
     * toSystem and wrapped with NullableField.withValue.
     */
    private Optional<NullableField<WeekdayConfiguration>> getWeekdayConfigurationOptional()
    {
        if (weekdayConfiguration == null)
        {
            return Optional.empty();
        }
        else if (weekdayConfiguration.getValue() == null)
        {
            return Optional.of(NullableField.empty());
        }
        else
        {
            // toSystem is only reached when the value is non-null, since the null case returned
            // above.
            return Optional.of(NullableField.withValue(weekdayConfiguration.getValue().toSystem()));
        }
    }

    /**
     * Like nonNullFieldToOptional, but the map is converted with toSystemHashMap, so the estimate
     * map can be replaced or left alone, never cleared.
     */
    private Optional<HierarchyLevelToDefaultEstimateMap> getHierarchyLevelToDefaultEstimateMap()
            throws DataValidationException
    {
        if (hierarchyLevelToDefaultEstimateMap == null)
        {
            return Optional.empty();
        }

        // A wrapper whose value is null is refused here, before toSystemHashMap would be called on
        // it.
        Validation.notNull(hierarchyLevelToDefaultEstimateMap.getValue());
        return Optional.of(hierarchyLevelToDefaultEstimateMap.getValue().toSystemHashMap());
    }

    /**
     * Mirrors getWeekdayConfigurationOptional, so the calculation configuration can be cleared by
     * sending a wrapper that holds null.
     */
    private Optional<NullableField<OnDemandPlanConfiguration>> transformOnDemandPlanConfiguration()
    {
        if (calculationConfiguration == null)
        {
            return Optional.empty();
        }
        else if (calculationConfiguration.getValue() == null)
        {
            return Optional.of(NullableField.empty());
        }
        else
        {
            // Conversion goes through the static GsonOnDemandPlanConfiguration.toSystemEntity
            // rather than an instance method on the value.
            final OnDemandPlanConfiguration configuration = GsonOnDemandPlanConfiguration.toSystemEntity(
                    calculationConfiguration.getValue()
            );
            return Optional.of(NullableField.withValue(configuration));
        }
    }
}
