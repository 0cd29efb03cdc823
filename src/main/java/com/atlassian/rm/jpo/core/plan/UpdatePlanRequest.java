package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.common.core.NullableField;
import com.atlassian.rm.jpo.core.plan.data.DependencyModeOption;
import com.atlassian.rm.jpo.core.plan.data.HierarchyLevelToDefaultEstimateMap;
import com.atlassian.rm.jpo.core.plan.data.IssueInferredDateSelection;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.plan.data.SchedulingVerbosity;
import com.atlassian.rm.jpo.core.plan.data.UnestimatedIssuesOption;
import com.atlassian.rm.jpo.core.plan.data.WeekdayConfiguration;
import com.atlassian.rm.jpo.core.scheduling.jobs.OnDemandPlanConfiguration;

import java.util.Objects;
import java.util.Optional;
import java.util.TimeZone;

/**
 * Changes settings of one plan. Each setting is empty when it is to stay as it is; a setting that
 * may be cleared holds an empty {@link NullableField} to clear it. Made with its {@link Builder}.
 */
public final class UpdatePlanRequest
{
    private final long id;
    private final Optional<NullableField<String>> title;
    private final Optional<PlanningUnit> planningUnit;
    private final Optional<NullableField<Integer>> heuristicThreshold;
    private final Optional<NullableField<Integer>> globalSprintLength;
    private final Optional<NullableField<Double>> defaultTeamWeeklyCapacity;
    private final Optional<NullableField<Double>> globalDefaultVelocity;
    private final Optional<HierarchyLevelToDefaultEstimateMap> hierarchyLevelToDefaultEstimateMap;
    private final Optional<NullableField<Boolean>> hasSprintConstraint;
    private final Optional<NullableField<Boolean>> syncStartEnabled;
    private final Optional<NullableField<Boolean>> strictStageDivision;
    private final Optional<NullableField<Boolean>> multiScenarioEnabled;
    private final Optional<NullableField<Long>> minLoadUnstrEpics;
    private final Optional<NullableField<Long>> maxResourcesPerStory;
    private final Optional<NullableField<Long>> assigneeSchedulingLevel;
    private final Optional<NullableField<SchedulingVerbosity>> schedulingVerbosity;
    private final Optional<NullableField<Double>> hoursPerDay;
    private final Optional<NullableField<WeekdayConfiguration>> weekdayConfiguration;
    private final Optional<NullableField<Boolean>> commitIssueAssignee;
    private final Optional<NullableField<UnestimatedIssuesOption>> unestimatedIssuesOption;
    private final Optional<NullableField<Long>> schedulingStartCustomField;
    private final Optional<NullableField<Long>> schedulingEndCustomField;
    private final Optional<NullableField<DependencyModeOption>> dependencyModeOption;
    private final Optional<NullableField<TimeZone>> timeZone;
    private final Optional<NullableField<Long>> programId;
    private final Optional<NullableField<PortfolioPlanVersion>> portfolioPlanVersion;
    private final Optional<NullableField<Integer>> includeCompletedIssuesFor;
    private final Optional<NullableField<OnDemandPlanConfiguration>> calculationConfiguration;
    private final Optional<NullableField<IssueInferredDateSelection>> issueInferredDateSelection;
    private final Optional<NullableField<Boolean>> rankAgainstStories;
    private final Optional<NullableField<String>> baselineStartFieldId;
    private final Optional<NullableField<String>> baselineEndFieldId;

    private UpdatePlanRequest(final Builder builder)
    {
        this.id = builder.id;
        this.title = builder.title;
        this.planningUnit = builder.planningUnit;
        this.heuristicThreshold = builder.heuristicThreshold;
        this.globalSprintLength = builder.globalSprintLength;
        this.defaultTeamWeeklyCapacity = builder.defaultTeamWeeklyCapacity;
        this.globalDefaultVelocity = builder.globalDefaultVelocity;
        this.hierarchyLevelToDefaultEstimateMap = builder.hierarchyLevelToDefaultEstimateMap;
        this.hasSprintConstraint = builder.hasSprintConstraint;
        this.syncStartEnabled = builder.syncStartEnabled;
        this.strictStageDivision = builder.strictStageDivision;
        this.multiScenarioEnabled = builder.multiScenarioEnabled;
        this.minLoadUnstrEpics = builder.minLoadUnstrEpics;
        this.maxResourcesPerStory = builder.maxResourcesPerStory;
        this.assigneeSchedulingLevel = builder.assigneeSchedulingLevel;
        this.schedulingVerbosity = builder.schedulingVerbosity;
        this.hoursPerDay = builder.hoursPerDay;
        this.weekdayConfiguration = builder.weekdayConfiguration;
        this.commitIssueAssignee = builder.commitIssueAssignee;
        this.unestimatedIssuesOption = builder.unestimatedIssuesOption;
        this.schedulingStartCustomField = builder.schedulingStartCustomField;
        this.schedulingEndCustomField = builder.schedulingEndCustomField;
        this.dependencyModeOption = builder.dependencyModeOption;
        this.timeZone = builder.timeZone;
        this.programId = builder.programId;
        this.portfolioPlanVersion = builder.portfolioPlanVersion;
        this.includeCompletedIssuesFor = builder.includeCompletedIssuesFor;
        this.calculationConfiguration = builder.calculationConfiguration;
        this.issueInferredDateSelection = builder.issueInferredDateSelection;
        this.rankAgainstStories = builder.rankAgainstStories;
        this.baselineStartFieldId = builder.baselineStartFieldId;
        this.baselineEndFieldId = builder.baselineEndFieldId;
    }

    public long getId()
    {
        return id;
    }

    public Optional<NullableField<String>> getTitle()
    {
        return title;
    }

    public Optional<PlanningUnit> getPlanningUnit()
    {
        return planningUnit;
    }

    public Optional<NullableField<Integer>> getHeuristicThreshold()
    {
        return heuristicThreshold;
    }

    public Optional<NullableField<Integer>> getGlobalSprintLength()
    {
        return globalSprintLength;
    }

    public Optional<NullableField<Double>> getDefaultTeamWeeklyCapacity()
    {
        return defaultTeamWeeklyCapacity;
    }

    public Optional<NullableField<Double>> getGlobalDefaultVelocity()
    {
        return globalDefaultVelocity;
    }

    public Optional<HierarchyLevelToDefaultEstimateMap> getHierarchyLevelToDefaultEstimateMap()
    {
        return hierarchyLevelToDefaultEstimateMap;
    }

    public Optional<NullableField<Boolean>> getHasSprintConstraint()
    {
        return hasSprintConstraint;
    }

    public Optional<NullableField<Boolean>> getSyncStartEnabled()
    {
        return syncStartEnabled;
    }

    public Optional<NullableField<Boolean>> getStrictStageDivision()
    {
        return strictStageDivision;
    }

    public Optional<NullableField<Boolean>> getMultiScenarioEnabled()
    {
        return multiScenarioEnabled;
    }

    public Optional<NullableField<Long>> getMinLoadUnstrEpics()
    {
        return minLoadUnstrEpics;
    }

    public Optional<NullableField<Long>> getMaxResourcesPerStory()
    {
        return maxResourcesPerStory;
    }

    public Optional<NullableField<Long>> getAssigneeSchedulingLevel()
    {
        return assigneeSchedulingLevel;
    }

    public Optional<NullableField<SchedulingVerbosity>> getSchedulingVerbosity()
    {
        return schedulingVerbosity;
    }

    public Optional<NullableField<Double>> getHoursPerDay()
    {
        return hoursPerDay;
    }

    public Optional<NullableField<WeekdayConfiguration>> getWeekdayConfiguration()
    {
        return weekdayConfiguration;
    }

    public Optional<NullableField<Boolean>> getCommitIssueAssignee()
    {
        return commitIssueAssignee;
    }

    public Optional<NullableField<UnestimatedIssuesOption>> getUnestimatedIssuesOption()
    {
        return unestimatedIssuesOption;
    }

    public Optional<NullableField<Long>> getSchedulingStartCustomField()
    {
        return schedulingStartCustomField;
    }

    public Optional<NullableField<Long>> getSchedulingEndCustomField()
    {
        return schedulingEndCustomField;
    }

    public Optional<NullableField<DependencyModeOption>> getDependencyModeOption()
    {
        return dependencyModeOption;
    }

    public Optional<NullableField<TimeZone>> getTimeZone()
    {
        return timeZone;
    }

    public Optional<NullableField<Long>> getProgramId()
    {
        return programId;
    }

    public Optional<NullableField<PortfolioPlanVersion>> getPortfolioPlanVersion()
    {
        return portfolioPlanVersion;
    }

    public Optional<NullableField<Integer>> getIncludeCompletedIssuesFor()
    {
        return includeCompletedIssuesFor;
    }

    public Optional<NullableField<OnDemandPlanConfiguration>> getCalculationConfiguration()
    {
        return calculationConfiguration;
    }

    public Optional<NullableField<IssueInferredDateSelection>> getIssueInferredDateSelection()
    {
        return issueInferredDateSelection;
    }

    public Optional<NullableField<Boolean>> getRankAgainstStories()
    {
        return rankAgainstStories;
    }

    public Optional<NullableField<String>> getBaselineStartFieldId()
    {
        return baselineStartFieldId;
    }

    public Optional<NullableField<String>> getBaselineEndFieldId()
    {
        return baselineEndFieldId;
    }

    public static final class Builder
    {
        private long id;
        private Optional<NullableField<String>> title = Optional.empty();
        private Optional<PlanningUnit> planningUnit = Optional.empty();
        private Optional<NullableField<Integer>> heuristicThreshold = Optional.empty();
        private Optional<NullableField<Integer>> globalSprintLength = Optional.empty();
        private Optional<NullableField<Double>> defaultTeamWeeklyCapacity = Optional.empty();
        private Optional<NullableField<Double>> globalDefaultVelocity = Optional.empty();
        private Optional<HierarchyLevelToDefaultEstimateMap> hierarchyLevelToDefaultEstimateMap = Optional.empty();
        private Optional<NullableField<Boolean>> hasSprintConstraint = Optional.empty();
        private Optional<NullableField<Boolean>> syncStartEnabled = Optional.empty();
        private Optional<NullableField<Boolean>> strictStageDivision = Optional.empty();
        private Optional<NullableField<Boolean>> multiScenarioEnabled = Optional.empty();
        private Optional<NullableField<Long>> minLoadUnstrEpics = Optional.empty();
        private Optional<NullableField<Long>> maxResourcesPerStory = Optional.empty();
        private Optional<NullableField<Long>> assigneeSchedulingLevel = Optional.empty();
        private Optional<NullableField<SchedulingVerbosity>> schedulingVerbosity = Optional.empty();
        private Optional<NullableField<Double>> hoursPerDay = Optional.empty();
        private Optional<NullableField<WeekdayConfiguration>> weekdayConfiguration = Optional.empty();
        private Optional<NullableField<Boolean>> commitIssueAssignee = Optional.empty();
        private Optional<NullableField<UnestimatedIssuesOption>> unestimatedIssuesOption = Optional.empty();
        private Optional<NullableField<Long>> schedulingStartCustomField = Optional.empty();
        private Optional<NullableField<Long>> schedulingEndCustomField = Optional.empty();
        private Optional<NullableField<DependencyModeOption>> dependencyModeOption = Optional.empty();
        private Optional<NullableField<TimeZone>> timeZone = Optional.empty();
        private Optional<NullableField<Long>> programId = Optional.empty();
        private Optional<NullableField<PortfolioPlanVersion>> portfolioPlanVersion = Optional.empty();
        private Optional<NullableField<Integer>> includeCompletedIssuesFor = Optional.empty();
        private Optional<NullableField<OnDemandPlanConfiguration>> calculationConfiguration = Optional.empty();
        private Optional<NullableField<IssueInferredDateSelection>> issueInferredDateSelection = Optional.empty();
        private Optional<NullableField<Boolean>> rankAgainstStories = Optional.empty();
        private Optional<NullableField<String>> baselineStartFieldId = Optional.empty();
        private Optional<NullableField<String>> baselineEndFieldId = Optional.empty();

        public Builder setId(final long id)
        {
            this.id = id;
            return this;
        }

        public Builder setTitle(final Optional<NullableField<String>> title)
        {
            this.title = Objects.requireNonNull(title, "title");
            return this;
        }

        public Builder setPlanningUnit(final Optional<PlanningUnit> planningUnit)
        {
            this.planningUnit = Objects.requireNonNull(planningUnit, "planningUnit");
            return this;
        }

        public Builder setHeuristicThreshold(final Optional<NullableField<Integer>> heuristicThreshold)
        {
            this.heuristicThreshold = Objects.requireNonNull(heuristicThreshold, "heuristicThreshold");
            return this;
        }

        public Builder setGlobalSprintLength(final Optional<NullableField<Integer>> globalSprintLength)
        {
            this.globalSprintLength = Objects.requireNonNull(globalSprintLength, "globalSprintLength");
            return this;
        }

        public Builder setDefaultTeamWeeklyCapacity(final Optional<NullableField<Double>> defaultTeamWeeklyCapacity)
        {
            this.defaultTeamWeeklyCapacity = Objects.requireNonNull(defaultTeamWeeklyCapacity, "defaultTeamWeeklyCapacity");
            return this;
        }

        public Builder setGlobalDefaultVelocity(final Optional<NullableField<Double>> globalDefaultVelocity)
        {
            this.globalDefaultVelocity = Objects.requireNonNull(globalDefaultVelocity, "globalDefaultVelocity");
            return this;
        }

        public Builder setHierarchyLevelToDefaultEstimateMap(final Optional<HierarchyLevelToDefaultEstimateMap> hierarchyLevelToDefaultEstimateMap)
        {
            this.hierarchyLevelToDefaultEstimateMap = Objects.requireNonNull(hierarchyLevelToDefaultEstimateMap, "hierarchyLevelToDefaultEstimateMap");
            return this;
        }

        public Builder setHasSprintConstraint(final Optional<NullableField<Boolean>> hasSprintConstraint)
        {
            this.hasSprintConstraint = Objects.requireNonNull(hasSprintConstraint, "hasSprintConstraint");
            return this;
        }

        public Builder setSyncStartEnabled(final Optional<NullableField<Boolean>> syncStartEnabled)
        {
            this.syncStartEnabled = Objects.requireNonNull(syncStartEnabled, "syncStartEnabled");
            return this;
        }

        public Builder setStrictStageDivision(final Optional<NullableField<Boolean>> strictStageDivision)
        {
            this.strictStageDivision = Objects.requireNonNull(strictStageDivision, "strictStageDivision");
            return this;
        }

        public Builder setMultiScenarioEnabled(final Optional<NullableField<Boolean>> multiScenarioEnabled)
        {
            this.multiScenarioEnabled = Objects.requireNonNull(multiScenarioEnabled, "multiScenarioEnabled");
            return this;
        }

        public Builder setMinLoadUnstrEpics(final Optional<NullableField<Long>> minLoadUnstrEpics)
        {
            this.minLoadUnstrEpics = Objects.requireNonNull(minLoadUnstrEpics, "minLoadUnstrEpics");
            return this;
        }

        public Builder setMaxResourcesPerStory(final Optional<NullableField<Long>> maxResourcesPerStory)
        {
            this.maxResourcesPerStory = Objects.requireNonNull(maxResourcesPerStory, "maxResourcesPerStory");
            return this;
        }

        public Builder setAssigneeSchedulingLevel(final Optional<NullableField<Long>> assigneeSchedulingLevel)
        {
            this.assigneeSchedulingLevel = Objects.requireNonNull(assigneeSchedulingLevel, "assigneeSchedulingLevel");
            return this;
        }

        public Builder setSchedulingVerbosity(final Optional<NullableField<SchedulingVerbosity>> schedulingVerbosity)
        {
            this.schedulingVerbosity = Objects.requireNonNull(schedulingVerbosity, "schedulingVerbosity");
            return this;
        }

        public Builder setHoursPerDay(final Optional<NullableField<Double>> hoursPerDay)
        {
            this.hoursPerDay = Objects.requireNonNull(hoursPerDay, "hoursPerDay");
            return this;
        }

        public Builder setWeekdayConfiguration(final Optional<NullableField<WeekdayConfiguration>> weekdayConfiguration)
        {
            this.weekdayConfiguration = Objects.requireNonNull(weekdayConfiguration, "weekdayConfiguration");
            return this;
        }

        public Builder setCommitIssueAssignee(final Optional<NullableField<Boolean>> commitIssueAssignee)
        {
            this.commitIssueAssignee = Objects.requireNonNull(commitIssueAssignee, "commitIssueAssignee");
            return this;
        }

        public Builder setUnestimatedIssuesOption(final Optional<NullableField<UnestimatedIssuesOption>> unestimatedIssuesOption)
        {
            this.unestimatedIssuesOption = Objects.requireNonNull(unestimatedIssuesOption, "unestimatedIssuesOption");
            return this;
        }

        public Builder setSchedulingStartCustomField(final Optional<NullableField<Long>> schedulingStartCustomField)
        {
            this.schedulingStartCustomField = Objects.requireNonNull(schedulingStartCustomField, "schedulingStartCustomField");
            return this;
        }

        public Builder setSchedulingEndCustomField(final Optional<NullableField<Long>> schedulingEndCustomField)
        {
            this.schedulingEndCustomField = Objects.requireNonNull(schedulingEndCustomField, "schedulingEndCustomField");
            return this;
        }

        public Builder setDependencyModeOption(final Optional<NullableField<DependencyModeOption>> dependencyModeOption)
        {
            this.dependencyModeOption = Objects.requireNonNull(dependencyModeOption, "dependencyModeOption");
            return this;
        }

        public Builder setTimeZone(final Optional<NullableField<TimeZone>> timeZone)
        {
            this.timeZone = Objects.requireNonNull(timeZone, "timeZone");
            return this;
        }

        public Builder setProgramId(final Optional<NullableField<Long>> programId)
        {
            this.programId = Objects.requireNonNull(programId, "programId");
            return this;
        }

        public Builder setPortfolioPlanVersion(final Optional<NullableField<PortfolioPlanVersion>> portfolioPlanVersion)
        {
            this.portfolioPlanVersion = Objects.requireNonNull(portfolioPlanVersion, "portfolioPlanVersion");
            return this;
        }

        public Builder setIncludeCompletedIssuesFor(final Optional<NullableField<Integer>> includeCompletedIssuesFor)
        {
            this.includeCompletedIssuesFor = Objects.requireNonNull(includeCompletedIssuesFor, "includeCompletedIssuesFor");
            return this;
        }

        public Builder setCalculationConfiguration(final Optional<NullableField<OnDemandPlanConfiguration>> calculationConfiguration)
        {
            this.calculationConfiguration = Objects.requireNonNull(calculationConfiguration, "calculationConfiguration");
            return this;
        }

        public Builder setIssueInferredDateSelection(final Optional<NullableField<IssueInferredDateSelection>> issueInferredDateSelection)
        {
            this.issueInferredDateSelection = Objects.requireNonNull(issueInferredDateSelection, "issueInferredDateSelection");
            return this;
        }

        public Builder setRankAgainstStories(final Optional<NullableField<Boolean>> rankAgainstStories)
        {
            this.rankAgainstStories = Objects.requireNonNull(rankAgainstStories, "rankAgainstStories");
            return this;
        }

        public Builder setBaselineStartFieldId(final Optional<NullableField<String>> baselineStartFieldId)
        {
            this.baselineStartFieldId = Objects.requireNonNull(baselineStartFieldId, "baselineStartFieldId");
            return this;
        }

        public Builder setBaselineEndFieldId(final Optional<NullableField<String>> baselineEndFieldId)
        {
            this.baselineEndFieldId = Objects.requireNonNull(baselineEndFieldId, "baselineEndFieldId");
            return this;
        }

        public UpdatePlanRequest build()
        {
            return new UpdatePlanRequest(this);
        }
    }
}
