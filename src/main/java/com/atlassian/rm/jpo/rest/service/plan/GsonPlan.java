package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.core.issuesource.data.EnrichedIssueSource;
import com.atlassian.rm.jpo.core.nonworkingdays.data.NonWorkingDateRange;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.plan.data.DependencyModeOption;
import com.atlassian.rm.jpo.core.plan.data.IssueInferredDateSelection;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.plan.data.SchedulingVerbosity;
import com.atlassian.rm.jpo.core.plan.data.UnestimatedIssuesOption;
import com.atlassian.rm.jpo.core.plan.data.WeekdayConfiguration;
import com.atlassian.rm.jpo.rest.service.issuesource.GsonIssueSource;
import com.atlassian.rm.jpo.rest.service.nonworkingdays.GsonNonWorkingDateRange;
import com.atlassian.rm.jpo.rest.service.scheduling.calculation.GsonOnDemandPlanConfiguration;
import com.atlassian.rm.jpo.rest.service.scheduling.solution.GsonWeekdayConfiguration;
import com.google.gson.annotations.Expose;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Gson entity for a Plan
 */
@SuppressWarnings ("unused")
public class GsonPlan implements GsonEntity
{
    // Every field is marked @Expose so Gson includes it when it is set to handle only exposed
    // fields. Fields marked @Nullable are null when the plan has no value for them.
    @Expose
    private Long id;

    @Expose
    private String title;

    // Holds the name() of the plan's planning unit constant, as set by both factories, not the
    // enum itself.
    @Expose
    private String planningUnit;

    @Expose
    @Nullable
    private Integer heuristicThreshold;

    @Expose
    @Nullable
    private Integer globalSprintLength;

    @Expose
    @Nullable
    private Double defaultTeamWeeklyCapacity;

    @Expose
    @Nullable
    private Double globalDefaultVelocity;

    @Expose
    private GsonHierarchyLevelToDefaultEstimateMap hierarchyLevelToDefaultEstimateMap;

    @Expose
    @Nullable
    private Boolean hasSprintConstraint;

    @Expose
    @Nullable
    private Boolean syncStartEnabled;

    @Expose
    @Nullable
    private Boolean strictStageDivision;

    @Expose
    @Nullable
    private Boolean multiScenarioEnabled;

    @Expose
    @Nullable
    private Long minLoadUnstrEpics;

    @Expose
    @Nullable
    private Long maxResourcesPerStory;

    @Expose
    @Nullable
    private Long assigneeSchedulingLevel;

    // Holds the numeric id of a SchedulingVerbosity, produced by SchedulingVerbosity.toOptionalId,
    // not the enum. unestimatedIssuesOption, dependencyModeOption, portfolioPlanVersion and
    // issueInferredDateSelection are stored the same way, through their own toOptionalId.
    @Expose
    @Nullable
    private Long schedulingVerbosity;

    @Expose
    @Nullable
    private Double hoursPerDay;

    // Held in its Gson form. The constructor converts the WeekdayConfiguration it receives.
    @Expose
    @Nullable
    private GsonWeekdayConfiguration weekdayConfiguration;

    @Expose
    @Nullable
    private Boolean commitIssueAssignee;

    @Expose
    @Nullable
    private Long unestimatedIssuesOption;

    @Expose
    @Nullable
    private Long dependencyModeOption;

    @Expose
    private List<GsonIssueSource> issueSources;

    @Expose
    private List<GsonNonWorkingDateRange> nonWorkingDays;

    @Expose
    @Nullable
    private Long programId;

    // Only the zone id string is kept, so the JSON carries a value such as "UTC" rather than a
    // serialised TimeZone.
    @Expose
    @Nullable
    private String timeZoneId;

    @Expose
    @Nullable
    private Long schedulingStartCustomField;

    @Expose
    @Nullable
    private Long schedulingEndCustomField;

    @Expose
    @Nullable
    private Long portfolioPlanVersion;

    @Expose
    @Nullable
    private Integer includeCompletedIssuesFor;

    // Both factories fill this from GsonOnDemandPlanConfiguration.fromSystemEntity. They pass it
    // null when the plan has no calculation configuration.
    @Expose
    @Nullable
    private GsonOnDemandPlanConfiguration calculationConfiguration;

    @Expose
    @Nullable
    private Long issueInferredDateSelection;

    // Not marked @Nullable because both factories fall back to true when the plan has no value. A
    // direct constructor call can still pass null.
    @Expose
    private Boolean rankAgainstStories;

    @Expose
    @Nullable
    private GsonConfigurableField baselineStartField;

    @Expose
    @Nullable
    private GsonConfigurableField baselineEndField;

    @Expose
    @Nullable
    private Long createdTimestamp;

    /**
     * required for Gson deserialisation
     *
     * @deprecated do not use
     */
    @Deprecated
    private GsonPlan()
    {
    }

    /**
     * @param id                               the plan's id
     * @param title                            the plan's title
     * @param planningUnit                     the plan's unit for planning
     * @param heuristicThreshold               the heuristic that the scheduling analysis uses
     * @param globalSprintLength               the default duration of a sprint
     * @param defaultTeamWeeklyCapacity        the default team capacity
     * @param globalDefaultVelocity            the default velocity for automatic scheduling
     * @param hierarchyLevelToDefaultEstimateMap the default estimates per hierarchy level
     * @param hasSprintConstraint              if plan views should enforce sprint constraints
     * @param syncStartEnabled                 if Synchronise Start is enabled
     * @param minLoadUnstrEpics                minimum number of Epics before unstructured epic features appear
     * @param maxResourcesPerStory             maximum number of Resources that can work on one User Story at the same
     *                                         time
     * @param assigneeSchedulingLevel          the level at which resources can be assigned to parts of an issue
     *                                         hierarchy
     * @param schedulingVerbosity              determines the scheduling messages that should be shown
     * @param hoursPerDay                      number of hours in a work day that can be available for work
     * @param weekdayConfiguration             work days of the week and hours of the work day that can be available
     *                                         for work; converted to its Gson form when not null
     * @param commitIssueAssignee              if assignees determined by the optimiser should be set as committed
     * @param unestimatedIssuesOption          how to order unestimated issues
     * @param dependencyModeOption             the dependency mode used by the optimiser
     * @param issueSources                     the projects/filters that this plan pulls data from
     * @param nonWorkingDays                   the non-working dateRanges of this plan
     * @param multiScenarioEnabled             if it's possible to create multiple alternative solutions
     * @param programId                        identifier of the Program containing this plan
     * @param timeZone                         the timeZone of this plan; only its id is kept
     * @param schedulingStartCustomField       the custom field identifier for an issue field that can define a start
     *                                         date for an issue
     * @param schedulingEndCustomField         the custom field identifier for an issue field that can define an end
     *                                         date for an issue
     * @param portfolioPlanVersion             identifier of the related Portfolio plan
     * @param calculationConfiguration         the plan's calculation configuration
     * @param rankAgainstStories               specifies whether issues should only be ranked against other issues or against user stories as well
     * @param baselineStartField               custom field identifier for the baseline start field
     * @param baselineEndField                 custom field identifier for the baseline end field
     */
    @SuppressWarnings ("squid:S00107")
    public GsonPlan(
            long id,
            String title,
            String planningUnit,
            Integer heuristicThreshold,
            Integer globalSprintLength,
            Double defaultTeamWeeklyCapacity,
            Double globalDefaultVelocity,
            GsonHierarchyLevelToDefaultEstimateMap hierarchyLevelToDefaultEstimateMap,
            Boolean hasSprintConstraint,
            Boolean syncStartEnabled,
            Boolean strictStageDivision,
            Long minLoadUnstrEpics,
            Long maxResourcesPerStory,
            Long assigneeSchedulingLevel,
            Long schedulingVerbosity,
            Double hoursPerDay,
            WeekdayConfiguration weekdayConfiguration,
            Boolean commitIssueAssignee,
            Long unestimatedIssuesOption,
            Long dependencyModeOption,
            List<GsonIssueSource> issueSources,
            List<GsonNonWorkingDateRange> nonWorkingDays,
            Boolean multiScenarioEnabled,
            Long programId,
            TimeZone timeZone,
            Long schedulingStartCustomField,
            Long schedulingEndCustomField,
            Long portfolioPlanVersion,
            Integer includeCompletedIssuesFor,
            GsonOnDemandPlanConfiguration calculationConfiguration,
            Long issueInferredDateSelection,
            Boolean rankAgainstStories,
            GsonConfigurableField baselineStartField,
            GsonConfigurableField baselineEndField,
            Long createdTimestamp
    )
    {
        // The primitive id parameter is boxed, so an instance built by this constructor always has
        // a non-null id.
        this.id = id;
        this.title = title;
        this.planningUnit = planningUnit;
        this.heuristicThreshold = heuristicThreshold;
        this.globalSprintLength = globalSprintLength;
        this.defaultTeamWeeklyCapacity = defaultTeamWeeklyCapacity;
        this.globalDefaultVelocity = globalDefaultVelocity;
        this.hierarchyLevelToDefaultEstimateMap = hierarchyLevelToDefaultEstimateMap;
        this.hasSprintConstraint = hasSprintConstraint;
        this.syncStartEnabled = syncStartEnabled;
        this.strictStageDivision = strictStageDivision;
        this.minLoadUnstrEpics = minLoadUnstrEpics;
        this.maxResourcesPerStory = maxResourcesPerStory;
        this.assigneeSchedulingLevel = assigneeSchedulingLevel;
        this.schedulingVerbosity = schedulingVerbosity;
        this.hoursPerDay = hoursPerDay;
        // With no weekday configuration the field stays null rather than holding a converted empty
        // value.
        if (weekdayConfiguration != null)
        {
            this.weekdayConfiguration = GsonWeekdayConfiguration.fromSystem(weekdayConfiguration);
        }
        this.commitIssueAssignee = commitIssueAssignee;
        this.unestimatedIssuesOption = unestimatedIssuesOption;
        this.dependencyModeOption = dependencyModeOption;
        // Both lists are kept by reference, not copied, so later changes the caller makes to them
        // show up in this entity.
        this.issueSources = issueSources;
        this.nonWorkingDays = nonWorkingDays;
        this.multiScenarioEnabled = multiScenarioEnabled;
        this.programId = programId;
        // Only the zone's id is stored. A null time zone gives a null id.
        this.timeZoneId = timeZone != null ? timeZone.getID() : null;
        this.schedulingStartCustomField = schedulingStartCustomField;
        this.schedulingEndCustomField = schedulingEndCustomField;
        this.portfolioPlanVersion = portfolioPlanVersion;
        this.includeCompletedIssuesFor = includeCompletedIssuesFor;
        this.calculationConfiguration = calculationConfiguration;
        this.issueInferredDateSelection = issueInferredDateSelection;
        this.rankAgainstStories = rankAgainstStories;
        this.baselineStartField = baselineStartField;
        this.baselineEndField = baselineEndField;
        this.createdTimestamp = createdTimestamp;
    }

    /**
     * @return the plan's id
     */
    public long getId()
    {
        // Unboxes the Long field, which throws NullPointerException if Gson deserialised an
        // instance that carried no id.
        return this.id;
    }

    /**
     * @return the plan's title
     */
    public String getTitle()
    {
        return this.title;
    }

    /**
     * @return the plan's unit for planning
     */
    public String getPlanningUnit()
    {
        return this.planningUnit;
    }

    /**
     * @return the heuristic that the scheduling analysis uses
     */
    @Nullable
    public Integer getHeuristicThreshold()
    {
        return this.heuristicThreshold;
    }

    /**
     * @return the default duration of a sprint
     */
    @Nullable
    public Integer getGlobalSprintLength()
    {
        return this.globalSprintLength;
    }

    /**
     * @return the default team capacity
     */
    @Nullable
    public Double getDefaultTeamWeeklyCapacity()
    {
        return this.defaultTeamWeeklyCapacity;
    }

    /**
     * @return the default velocity for automatic scheduling
     */
    @Nullable
    public Double getGlobalDefaultVelocity()
    {
        return this.globalDefaultVelocity;
    }

    /**
     * @return the default estimates per hierarchy level
     */
    public GsonHierarchyLevelToDefaultEstimateMap getHierarchyLevelToDefaultEstimateMap()
    {
        return this.hierarchyLevelToDefaultEstimateMap;
    }

    /**
     * @return if plan views should enforce sprint constraints
     */
    @Nullable
    public Boolean getHasSprintConstraint()
    {
        return this.hasSprintConstraint;
    }

    /**
     * @return if Synchronise Start is enabled
     */
    @Nullable
    public Boolean getSyncStartEnabled()
    {
        return this.syncStartEnabled;
    }

    /**
     * @return if Strict Stage Division is enabled
     */
    @Nullable
    public Boolean getStrictStageDivision()
    {
        return this.strictStageDivision;
    }

    /**
     * @return if it's possible to create multiple alternative solutions
     */
    @Nullable
    public Boolean getMultiScenarioEnabled()
    {
        return this.multiScenarioEnabled;
    }

    /**
     * @return the minimum number of Epics before unstructured epic features appear
     */
    @Nullable
    public Long getMinLoadUnstrEpics()
    {
        return this.minLoadUnstrEpics;
    }

    /**
     * @return the maximum number of Resources that can work on one User Story at the same time
     */
    @Nullable
    public Long getMaxResourcesPerStory()
    {
        return this.maxResourcesPerStory;
    }

    /**
     * @return the level at which resources can be assigned
     */
    @Nullable
    public Long getAssigneeSchedulingLevel()
    {
        return this.assigneeSchedulingLevel;
    }

    /**
     * @return the scheduling verbosity level
     */
    @Nullable
    public Long getSchedulingVerbosity()
    {
        return this.schedulingVerbosity;
    }

    /**
     * @return the number of hours in a work day that can be available for work
     */
    @Nullable
    public Double getHoursPerDay()
    {
        return this.hoursPerDay;
    }

    /**
     * @return which days of the work week are valid, and how many hours per day each of these days is available for work
     */
    @Nullable
    public GsonWeekdayConfiguration getWeekdayConfiguration()
    {
        return this.weekdayConfiguration;
    }

    /**
     * @return if assignees determined by the optimiser should be set as committed
     */
    @Nullable
    public Boolean getCommitIssueAssignee()
    {
        return this.commitIssueAssignee;
    }

    /**
     * @return the method of ordering for issues which have no estimate
     */
    @Nullable
    public Long getUnestimatedIssuesOption()
    {
        return this.unestimatedIssuesOption;
    }

    /**
     * @return the dependency mode when using the optimiser
     */
    @Nullable
    public Long getDependencyModeOption()
    {
        return this.dependencyModeOption;
    }

    /**
     * @return the projects/filters that this plan pulls data from
     */
    public List<GsonIssueSource> getIssueSources()
    {
        return this.issueSources;
    }

    /**
     * @return the non-working dateRanges of this plan
     */
    public List<GsonNonWorkingDateRange> getNonWorkingDays()
    {
        return this.nonWorkingDays;
    }

    /**
     * @return identifier of the Program containing this plan
     */
    @Nullable
    public Long getProgramId()
    {
        return this.programId;
    }

    /**
     * @return the id of the plan's timeZone
     */
    @Nullable
    public String getTimeZoneId()
    {
        return this.timeZoneId;
    }

    /**
     * @return the custom field identifier for an issue field that defines a start date for an issue
     */
    @Nullable
    public Long getSchedulingStartCustomField()
    {
        return schedulingStartCustomField;
    }

    /**
     * @return the custom field identifier for an issue field that defines a end date for an issue
     */
    @Nullable
    public Long getSchedulingEndCustomField()
    {
        return schedulingEndCustomField;
    }

    /**
     * @return the id of the related Portfolio Plan version.
     * If there isn't one it is null.
     */
    @Nullable
    public Long getPortfolioPlanVersion()
    {
        return this.portfolioPlanVersion;
    }

    // Null when the plan has no value for this setting.
    @Nullable
    public Integer getIncludeCompletedIssuesFor()
    {
        return this.includeCompletedIssuesFor;
    }

    /**
     * @return the Plan's calculation configuration
     */
    @Nullable
    public GsonOnDemandPlanConfiguration getCalculationConfiguration()
    {
        return this.calculationConfiguration;
    }

    /**
     * @return the id of the issue inferred date selection
     */
    @Nullable
    public Long getIssueInferredDateSelection()
    {
        return this.issueInferredDateSelection;
    }

    /**
     * @return specifies whether issues should only be ranked against other issues, or against user stories as well
     */
    @Nullable
    public Boolean getRankAgainstStories()
    {
        // Nullable even though the factories never pass null, because the public constructor and
        // Gson deserialisation can both leave it null.
        return this.rankAgainstStories;
    }

    /**
     * @return custom field identifier for the baseline start field
     */
    @Nullable
    public GsonConfigurableField getBaselineStartField()
    {
        return this.baselineStartField;
    }

    /**
     * @return custom field identifier for the baseline end field
     */
    @Nullable
    public GsonConfigurableField getBaselineEndField()
    {
        return this.baselineEndField;
    }

    // Null when the plan has no created timestamp.
    @Nullable
    public Long getCreatedTimestamp()
    {
        return this.createdTimestamp;
    }

    /**
     * @param syncPlan the plan's data model
     * @param enrichedIssueSources the plan's issue sources
     * @return a Gson entity containing everything that is known about the plan from the syncPlan information
     */
    public static GsonPlan create(final DeepPlan syncPlan, Iterable<EnrichedIssueSource> enrichedIssueSources)
    {
        // Unlike the Optional overload, issue sources come from the enriched sources passed in,
        // not from syncPlan.getIssueSources(). Absent optional values become null, except
        // rankAgainstStories, which becomes true. getPlanningUnit() must not return null, because
        // name() is called on it. The arguments are positional and many share a type (Long,
        // Boolean), so a swapped pair still compiles. Note that multiScenarioEnabled comes after
        // the two lists, not with the other flags.
        return new GsonPlan(
                syncPlan.getId(),
                syncPlan.getTitle().orElse(null),
                syncPlan.getPlanningUnit().name(),
                syncPlan.getHeuristicThreshold().orElse(null),
                syncPlan.getGlobalSprintLength().orElse(null),
                syncPlan.getDefaultTeamWeeklyCapacity().orElse(null),
                syncPlan.getGlobalDefaultVelocity().orElse(null),
                GsonHierarchyLevelToDefaultEstimateMap.fromSystemHashMap(syncPlan
                        .getHierarchyLevelToDefaultEstimateMap()),
                syncPlan.getHasSprintConstraint().orElse(null),
                syncPlan.getSyncStartEnabled().orElse(null),
                syncPlan.getStrictStageDivision().orElse(null),
                syncPlan.getMinLoadUnstrEpics().orElse(null),
                syncPlan.getMaxResourcesPerStory().orElse(null),
                syncPlan.getAssigneeSchedulingLevel().orElse(null),
                SchedulingVerbosity.toOptionalId(syncPlan.getSchedulingVerbosity()).orElse(null),
                syncPlan.getHoursPerDay().orElse(null),
                syncPlan.getWeekdayConfiguration().orElse(null),
                syncPlan.getCommitIssueAssignee().orElse(null),
                UnestimatedIssuesOption.toOptionalId(syncPlan.getUnestimatedIssuesOption()).orElse(null),
                DependencyModeOption.toOptionalId(syncPlan.getDependencyModeOption()).orElse(null),
                GsonIssueSource.create(enrichedIssueSources),
                createNonWorkingDays(syncPlan.getNonWorkingDays()),
                syncPlan.getMultiScenarioEnabled().orElse(null),
                syncPlan.getProgramId().orElse(null),
                syncPlan.getTimeZone().orElse(null),
                syncPlan.getSchedulingStartCustomField().orElse(null),
                syncPlan.getSchedulingEndCustomField().orElse(null),
                PortfolioPlanVersion.toOptionalId(syncPlan.getPortfolioPlanVersion()).orElse(null),
                syncPlan.getIncludeCompletedIssuesFor().orElse(null),
                GsonOnDemandPlanConfiguration.fromSystemEntity(syncPlan.getCalculationConfiguration().orElse(null)),
                IssueInferredDateSelection.toOptionalId(syncPlan.getIssueInferredDateSelection()).orElse(null),
                syncPlan.getRankAgainstStories().orElse(true), // default to true
                GsonConfigurableField.create(syncPlan.getBaselineStartField()),
                GsonConfigurableField.create(syncPlan.getBaselineEndField()),
                syncPlan.getCreatedTimestamp().orElse(null)
        );
    }

    /**
     * @param syncPlan the plan's data model
     * @return a Gson entity containing everything that is known about the plan from the syncPlan information
     */
    public static Optional<GsonPlan> create(Optional<DeepPlan> syncPlan)
    {
        // An empty input gives an empty result. Otherwise this builds the same entity as the other
        // create overload, except that issue sources are taken from the plan itself and converted
        // one by one. The two argument lists must be kept in step when a field is added.
        if (syncPlan.isPresent())
        {
            return Optional.of(new GsonPlan(
                    syncPlan.get().getId(),
                    syncPlan.get().getTitle().orElse(null),
                    syncPlan.get().getPlanningUnit().name(),
                    syncPlan.get().getHeuristicThreshold().orElse(null),
                    syncPlan.get().getGlobalSprintLength().orElse(null),
                    syncPlan.get().getDefaultTeamWeeklyCapacity().orElse(null),
                    syncPlan.get().getGlobalDefaultVelocity().orElse(null),
                    GsonHierarchyLevelToDefaultEstimateMap.fromSystemHashMap(syncPlan.get()
                            .getHierarchyLevelToDefaultEstimateMap()),
                    syncPlan.get().getHasSprintConstraint().orElse(null),
                    syncPlan.get().getSyncStartEnabled().orElse(null),
                    syncPlan.get().getStrictStageDivision().orElse(null),
                    syncPlan.get().getMinLoadUnstrEpics().orElse(null),
                    syncPlan.get().getMaxResourcesPerStory().orElse(null),
                    syncPlan.get().getAssigneeSchedulingLevel().orElse(null),
                    SchedulingVerbosity.toOptionalId(syncPlan.get().getSchedulingVerbosity()).orElse(null),
                    syncPlan.get().getHoursPerDay().orElse(null),
                    syncPlan.get().getWeekdayConfiguration().orElse(null),
                    syncPlan.get().getCommitIssueAssignee().orElse(null),
                    UnestimatedIssuesOption.toOptionalId(syncPlan.get().getUnestimatedIssuesOption()).orElse(null),
                    DependencyModeOption.toOptionalId(syncPlan.get().getDependencyModeOption()).orElse(null),
                    createIssueSources(syncPlan.get().getIssueSources()),
                    createNonWorkingDays(syncPlan.get().getNonWorkingDays()),
                    syncPlan.get().getMultiScenarioEnabled().orElse(null),
                    syncPlan.get().getProgramId().orElse(null),
                    syncPlan.get().getTimeZone().orElse(null),
                    syncPlan.get().getSchedulingStartCustomField().orElse(null),
                    syncPlan.get().getSchedulingEndCustomField().orElse(null),
                    PortfolioPlanVersion.toOptionalId(syncPlan.get().getPortfolioPlanVersion()).orElse(null),
                    syncPlan.get().getIncludeCompletedIssuesFor().orElse(null),
                    GsonOnDemandPlanConfiguration.fromSystemEntity(syncPlan.get().getCalculationConfiguration()
                            .orElse(null)),
                    IssueInferredDateSelection.toOptionalId(syncPlan.get().getIssueInferredDateSelection()).orElse(null),
                    syncPlan.get().getRankAgainstStories().orElse(true), // default to true
                    GsonConfigurableField.create(syncPlan.get().getBaselineStartField()),
                    GsonConfigurableField.create(syncPlan.get().getBaselineEndField()),
                    syncPlan.get().getCreatedTimestamp().orElse(null)
            ));
        }

        else
        {
            return Optional.empty();
        }
    }

    // Each source is wrapped with Optional.of, so a null element throws NullPointerException.
    // Optional::get throws NoSuchElementException if GsonIssueSource.create returns empty for a
    // present input. The result keeps the collection's iteration order.
    private static List<GsonIssueSource> createIssueSources(Collection<IssueSource> issueSources)
    {
        return issueSources.stream()
                .map(issueSource -> GsonIssueSource.create(Optional.of(issueSource)))
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    // Returns a new list in the collection's iteration order. An empty collection gives an empty
    // list, and a null collection throws NullPointerException.
    private static List<GsonNonWorkingDateRange> createNonWorkingDays(Collection<NonWorkingDateRange> nonWorkingDays)
    {
        return nonWorkingDays.stream()
                .map(GsonNonWorkingDateRange.TO_GSON_NON_WORKING_DATE_RANGE)
                .collect(Collectors.toList());
    }
}
