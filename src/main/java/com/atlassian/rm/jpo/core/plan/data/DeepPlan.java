package com.atlassian.rm.jpo.core.plan.data;

import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.core.nonworkingdays.data.NonWorkingDateRange;
import com.atlassian.rm.jpo.core.scheduling.jobs.OnDemandPlanConfiguration;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.TimeZone;

/**
 * Everything that is stored about a plan: its settings, issue sources, exclusions and non-working
 * days. Immutable; made with its {@link Builder}.
 */
public final class DeepPlan implements Plan
{
    private final long id;
    private final Optional<String> title;
    private final PlanningUnit planningUnit;
    private final Optional<Integer> heuristicThreshold;
    private final Optional<Integer> globalSprintLength;
    private final Optional<Double> defaultTeamWeeklyCapacity;
    private final Optional<Double> globalDefaultVelocity;
    private final HierarchyLevelToDefaultEstimateMap hierarchyLevelToDefaultEstimateMap;
    private final Optional<Boolean> hasSprintConstraint;
    private final Optional<Boolean> syncStartEnabled;
    private final Optional<Boolean> strictStageDivision;
    private final Optional<Boolean> multiScenarioEnabled;
    private final Optional<Long> minLoadUnstrEpics;
    private final Optional<Long> maxResourcesPerStory;
    private final Optional<Long> assigneeSchedulingLevel;
    private final Optional<SchedulingVerbosity> schedulingVerbosity;
    private final Optional<Double> hoursPerDay;
    private final Optional<WeekdayConfiguration> weekdayConfiguration;
    private final Optional<Boolean> commitIssueAssignee;
    private final Optional<UnestimatedIssuesOption> unestimatedIssuesOption;
    private final Optional<DependencyModeOption> dependencyModeOption;
    private final ImmutableList<IssueSource> issueSources;
    private final ImmutableList<NonWorkingDateRange> nonWorkingDays;
    private final Optional<Long> programId;
    private final Optional<TimeZone> timeZone;
    private final Optional<Long> schedulingStartCustomField;
    private final Optional<Long> schedulingEndCustomField;
    private final Optional<PortfolioPlanVersion> portfolioPlanVersion;
    private final Optional<Integer> includeCompletedIssuesFor;
    private final Optional<OnDemandPlanConfiguration> calculationConfiguration;
    private final Optional<IssueInferredDateSelection> issueInferredDateSelection;
    private final Optional<Boolean> rankAgainstStories;
    private final Optional<ConfigurableField> baselineStartField;
    private final Optional<ConfigurableField> baselineEndField;
    private final Optional<Long> createdTimestamp;
    private final ImmutableSet<Long> excludedVersions;
    private final ImmutableSet<Long> excludedIssueTypes;
    private final ImmutableSet<Long> excludedStatuses;
    private final ImmutableSet<Long> excludedStatusCategories;

    private DeepPlan(final Builder builder)
    {
        this.id = builder.id;
        this.title = builder.title;
        this.planningUnit = Objects.requireNonNull(builder.planningUnit, "planningUnit");
        this.heuristicThreshold = builder.heuristicThreshold;
        this.globalSprintLength = builder.globalSprintLength;
        this.defaultTeamWeeklyCapacity = builder.defaultTeamWeeklyCapacity;
        this.globalDefaultVelocity = builder.globalDefaultVelocity;
        this.hierarchyLevelToDefaultEstimateMap = new HierarchyLevelToDefaultEstimateMap(builder.hierarchyLevelToDefaultEstimateMap);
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
        this.dependencyModeOption = builder.dependencyModeOption;
        this.issueSources = builder.issueSources;
        this.nonWorkingDays = builder.nonWorkingDays;
        this.programId = builder.programId;
        this.timeZone = builder.timeZone;
        this.schedulingStartCustomField = builder.schedulingStartCustomField;
        this.schedulingEndCustomField = builder.schedulingEndCustomField;
        this.portfolioPlanVersion = builder.portfolioPlanVersion;
        this.includeCompletedIssuesFor = builder.includeCompletedIssuesFor;
        this.calculationConfiguration = builder.calculationConfiguration;
        this.issueInferredDateSelection = builder.issueInferredDateSelection;
        this.rankAgainstStories = builder.rankAgainstStories;
        this.baselineStartField = builder.baselineStartField;
        this.baselineEndField = builder.baselineEndField;
        this.createdTimestamp = builder.createdTimestamp;
        this.excludedVersions = builder.excludedVersions;
        this.excludedIssueTypes = builder.excludedIssueTypes;
        this.excludedStatuses = builder.excludedStatuses;
        this.excludedStatusCategories = builder.excludedStatusCategories;
    }

    @Override
    public long getId()
    {
        return id;
    }

    /**
     * @return the plan's title
     */
    @Override
    public Optional<String> getTitle()
    {
        return title;
    }

    public PlanningUnit getPlanningUnit()
    {
        return planningUnit;
    }

    public Optional<Integer> getHeuristicThreshold()
    {
        return heuristicThreshold;
    }

    public Optional<Integer> getGlobalSprintLength()
    {
        return globalSprintLength;
    }

    public Optional<Double> getDefaultTeamWeeklyCapacity()
    {
        return defaultTeamWeeklyCapacity;
    }

    public Optional<Double> getGlobalDefaultVelocity()
    {
        return globalDefaultVelocity;
    }

    /**
     * @return the default estimates by hierarchy level (a copy; empty when none are set)
     */
    public HierarchyLevelToDefaultEstimateMap getHierarchyLevelToDefaultEstimateMap()
    {
        return new HierarchyLevelToDefaultEstimateMap(hierarchyLevelToDefaultEstimateMap);
    }

    public Optional<Boolean> getHasSprintConstraint()
    {
        return hasSprintConstraint;
    }

    public Optional<Boolean> getSyncStartEnabled()
    {
        return syncStartEnabled;
    }

    public Optional<Boolean> getStrictStageDivision()
    {
        return strictStageDivision;
    }

    public Optional<Boolean> getMultiScenarioEnabled()
    {
        return multiScenarioEnabled;
    }

    public Optional<Long> getMinLoadUnstrEpics()
    {
        return minLoadUnstrEpics;
    }

    public Optional<Long> getMaxResourcesPerStory()
    {
        return maxResourcesPerStory;
    }

    public Optional<Long> getAssigneeSchedulingLevel()
    {
        return assigneeSchedulingLevel;
    }

    public Optional<SchedulingVerbosity> getSchedulingVerbosity()
    {
        return schedulingVerbosity;
    }

    public Optional<Double> getHoursPerDay()
    {
        return hoursPerDay;
    }

    public Optional<WeekdayConfiguration> getWeekdayConfiguration()
    {
        return weekdayConfiguration;
    }

    public Optional<Boolean> getCommitIssueAssignee()
    {
        return commitIssueAssignee;
    }

    public Optional<UnestimatedIssuesOption> getUnestimatedIssuesOption()
    {
        return unestimatedIssuesOption;
    }

    public Optional<DependencyModeOption> getDependencyModeOption()
    {
        return dependencyModeOption;
    }

    /**
     * @return the sources the plan takes its issues from, in id order
     */
    public ImmutableList<IssueSource> getIssueSources()
    {
        return issueSources;
    }

    /**
     * @return the plan's non-working date ranges, in start order
     */
    public ImmutableList<NonWorkingDateRange> getNonWorkingDays()
    {
        return nonWorkingDays;
    }

    @Override
    public Optional<Long> getProgramId()
    {
        return programId;
    }

    /**
     * @return the time zone the plan is scheduled in; the environment's default applies when empty
     */
    public Optional<TimeZone> getTimeZone()
    {
        return timeZone;
    }

    public Optional<Long> getSchedulingStartCustomField()
    {
        return schedulingStartCustomField;
    }

    public Optional<Long> getSchedulingEndCustomField()
    {
        return schedulingEndCustomField;
    }

    @Override
    public Optional<PortfolioPlanVersion> getPortfolioPlanVersion()
    {
        return portfolioPlanVersion;
    }

    public Optional<Integer> getIncludeCompletedIssuesFor()
    {
        return includeCompletedIssuesFor;
    }

    public Optional<OnDemandPlanConfiguration> getCalculationConfiguration()
    {
        return calculationConfiguration;
    }

    public Optional<IssueInferredDateSelection> getIssueInferredDateSelection()
    {
        return issueInferredDateSelection;
    }

    public Optional<Boolean> getRankAgainstStories()
    {
        return rankAgainstStories;
    }

    public Optional<ConfigurableField> getBaselineStartField()
    {
        return baselineStartField;
    }

    public Optional<ConfigurableField> getBaselineEndField()
    {
        return baselineEndField;
    }

    /**
     * @return when the plan was created, in epoch milliseconds
     */
    public Optional<Long> getCreatedTimestamp()
    {
        return createdTimestamp;
    }

    /**
     * @return the ids of the releases excluded from the plan
     */
    public ImmutableSet<Long> getExcludedVersions()
    {
        return excludedVersions;
    }

    /**
     * @return the ids of the issue types excluded from the plan
     */
    public ImmutableSet<Long> getExcludedIssueTypes()
    {
        return excludedIssueTypes;
    }

    /**
     * @return the ids of the statuses excluded from the plan
     */
    public ImmutableSet<Long> getExcludedStatuses()
    {
        return excludedStatuses;
    }

    /**
     * @return the ids of the status categories excluded from the plan
     */
    public ImmutableSet<Long> getExcludedStatusCategories()
    {
        return excludedStatusCategories;
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof DeepPlan && id == ((DeepPlan) o).id;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(id);
    }

    public static final class Builder
    {
        private long id;
        private Optional<String> title = Optional.empty();
        private PlanningUnit planningUnit;
        private Optional<Integer> heuristicThreshold = Optional.empty();
        private Optional<Integer> globalSprintLength = Optional.empty();
        private Optional<Double> defaultTeamWeeklyCapacity = Optional.empty();
        private Optional<Double> globalDefaultVelocity = Optional.empty();
        private HierarchyLevelToDefaultEstimateMap hierarchyLevelToDefaultEstimateMap = new HierarchyLevelToDefaultEstimateMap();
        private Optional<Boolean> hasSprintConstraint = Optional.empty();
        private Optional<Boolean> syncStartEnabled = Optional.empty();
        private Optional<Boolean> strictStageDivision = Optional.empty();
        private Optional<Boolean> multiScenarioEnabled = Optional.empty();
        private Optional<Long> minLoadUnstrEpics = Optional.empty();
        private Optional<Long> maxResourcesPerStory = Optional.empty();
        private Optional<Long> assigneeSchedulingLevel = Optional.empty();
        private Optional<SchedulingVerbosity> schedulingVerbosity = Optional.empty();
        private Optional<Double> hoursPerDay = Optional.empty();
        private Optional<WeekdayConfiguration> weekdayConfiguration = Optional.empty();
        private Optional<Boolean> commitIssueAssignee = Optional.empty();
        private Optional<UnestimatedIssuesOption> unestimatedIssuesOption = Optional.empty();
        private Optional<DependencyModeOption> dependencyModeOption = Optional.empty();
        private ImmutableList<IssueSource> issueSources = ImmutableList.of();
        private ImmutableList<NonWorkingDateRange> nonWorkingDays = ImmutableList.of();
        private Optional<Long> programId = Optional.empty();
        private Optional<TimeZone> timeZone = Optional.empty();
        private Optional<Long> schedulingStartCustomField = Optional.empty();
        private Optional<Long> schedulingEndCustomField = Optional.empty();
        private Optional<PortfolioPlanVersion> portfolioPlanVersion = Optional.empty();
        private Optional<Integer> includeCompletedIssuesFor = Optional.empty();
        private Optional<OnDemandPlanConfiguration> calculationConfiguration = Optional.empty();
        private Optional<IssueInferredDateSelection> issueInferredDateSelection = Optional.empty();
        private Optional<Boolean> rankAgainstStories = Optional.empty();
        private Optional<ConfigurableField> baselineStartField = Optional.empty();
        private Optional<ConfigurableField> baselineEndField = Optional.empty();
        private Optional<Long> createdTimestamp = Optional.empty();
        private ImmutableSet<Long> excludedVersions = ImmutableSet.of();
        private ImmutableSet<Long> excludedIssueTypes = ImmutableSet.of();
        private ImmutableSet<Long> excludedStatuses = ImmutableSet.of();
        private ImmutableSet<Long> excludedStatusCategories = ImmutableSet.of();

        public Builder setId(final long id)
        {
            this.id = id;
            return this;
        }

        public Builder setTitle(final Optional<String> title)
        {
            this.title = Objects.requireNonNull(title, "title");
            return this;
        }

        public Builder setPlanningUnit(final PlanningUnit planningUnit)
        {
            this.planningUnit = Objects.requireNonNull(planningUnit, "planningUnit");
            return this;
        }

        public Builder setHeuristicThreshold(final Optional<Integer> heuristicThreshold)
        {
            this.heuristicThreshold = Objects.requireNonNull(heuristicThreshold, "heuristicThreshold");
            return this;
        }

        public Builder setGlobalSprintLength(final Optional<Integer> globalSprintLength)
        {
            this.globalSprintLength = Objects.requireNonNull(globalSprintLength, "globalSprintLength");
            return this;
        }

        public Builder setDefaultTeamWeeklyCapacity(final Optional<Double> defaultTeamWeeklyCapacity)
        {
            this.defaultTeamWeeklyCapacity = Objects.requireNonNull(defaultTeamWeeklyCapacity, "defaultTeamWeeklyCapacity");
            return this;
        }

        public Builder setGlobalDefaultVelocity(final Optional<Double> globalDefaultVelocity)
        {
            this.globalDefaultVelocity = Objects.requireNonNull(globalDefaultVelocity, "globalDefaultVelocity");
            return this;
        }

        public Builder setHierarchyLevelToDefaultEstimateMap(final HierarchyLevelToDefaultEstimateMap hierarchyLevelToDefaultEstimateMap)
        {
            this.hierarchyLevelToDefaultEstimateMap = Objects.requireNonNull(hierarchyLevelToDefaultEstimateMap, "hierarchyLevelToDefaultEstimateMap");
            return this;
        }

        public Builder setHasSprintConstraint(final Optional<Boolean> hasSprintConstraint)
        {
            this.hasSprintConstraint = Objects.requireNonNull(hasSprintConstraint, "hasSprintConstraint");
            return this;
        }

        public Builder setSyncStartEnabled(final Optional<Boolean> syncStartEnabled)
        {
            this.syncStartEnabled = Objects.requireNonNull(syncStartEnabled, "syncStartEnabled");
            return this;
        }

        public Builder setStrictStageDivision(final Optional<Boolean> strictStageDivision)
        {
            this.strictStageDivision = Objects.requireNonNull(strictStageDivision, "strictStageDivision");
            return this;
        }

        public Builder setMultiScenarioEnabled(final Optional<Boolean> multiScenarioEnabled)
        {
            this.multiScenarioEnabled = Objects.requireNonNull(multiScenarioEnabled, "multiScenarioEnabled");
            return this;
        }

        public Builder setMinLoadUnstrEpics(final Optional<Long> minLoadUnstrEpics)
        {
            this.minLoadUnstrEpics = Objects.requireNonNull(minLoadUnstrEpics, "minLoadUnstrEpics");
            return this;
        }

        public Builder setMaxResourcesPerStory(final Optional<Long> maxResourcesPerStory)
        {
            this.maxResourcesPerStory = Objects.requireNonNull(maxResourcesPerStory, "maxResourcesPerStory");
            return this;
        }

        public Builder setAssigneeSchedulingLevel(final Optional<Long> assigneeSchedulingLevel)
        {
            this.assigneeSchedulingLevel = Objects.requireNonNull(assigneeSchedulingLevel, "assigneeSchedulingLevel");
            return this;
        }

        public Builder setSchedulingVerbosity(final Optional<SchedulingVerbosity> schedulingVerbosity)
        {
            this.schedulingVerbosity = Objects.requireNonNull(schedulingVerbosity, "schedulingVerbosity");
            return this;
        }

        public Builder setHoursPerDay(final Optional<Double> hoursPerDay)
        {
            this.hoursPerDay = Objects.requireNonNull(hoursPerDay, "hoursPerDay");
            return this;
        }

        public Builder setWeekdayConfiguration(final Optional<WeekdayConfiguration> weekdayConfiguration)
        {
            this.weekdayConfiguration = Objects.requireNonNull(weekdayConfiguration, "weekdayConfiguration");
            return this;
        }

        public Builder setCommitIssueAssignee(final Optional<Boolean> commitIssueAssignee)
        {
            this.commitIssueAssignee = Objects.requireNonNull(commitIssueAssignee, "commitIssueAssignee");
            return this;
        }

        public Builder setUnestimatedIssuesOption(final Optional<UnestimatedIssuesOption> unestimatedIssuesOption)
        {
            this.unestimatedIssuesOption = Objects.requireNonNull(unestimatedIssuesOption, "unestimatedIssuesOption");
            return this;
        }

        public Builder setDependencyModeOption(final Optional<DependencyModeOption> dependencyModeOption)
        {
            this.dependencyModeOption = Objects.requireNonNull(dependencyModeOption, "dependencyModeOption");
            return this;
        }

        public Builder setIssueSources(final Collection<? extends IssueSource> issueSources)
        {
            this.issueSources = ImmutableList.copyOf(issueSources);
            return this;
        }

        public Builder setNonWorkingDays(final Collection<? extends NonWorkingDateRange> nonWorkingDays)
        {
            this.nonWorkingDays = ImmutableList.copyOf(nonWorkingDays);
            return this;
        }

        public Builder setProgramId(final Optional<Long> programId)
        {
            this.programId = Objects.requireNonNull(programId, "programId");
            return this;
        }

        public Builder setTimeZone(final Optional<TimeZone> timeZone)
        {
            this.timeZone = Objects.requireNonNull(timeZone, "timeZone");
            return this;
        }

        public Builder setSchedulingStartCustomField(final Optional<Long> schedulingStartCustomField)
        {
            this.schedulingStartCustomField = Objects.requireNonNull(schedulingStartCustomField, "schedulingStartCustomField");
            return this;
        }

        public Builder setSchedulingEndCustomField(final Optional<Long> schedulingEndCustomField)
        {
            this.schedulingEndCustomField = Objects.requireNonNull(schedulingEndCustomField, "schedulingEndCustomField");
            return this;
        }

        public Builder setPortfolioPlanVersion(final Optional<PortfolioPlanVersion> portfolioPlanVersion)
        {
            this.portfolioPlanVersion = Objects.requireNonNull(portfolioPlanVersion, "portfolioPlanVersion");
            return this;
        }

        public Builder setIncludeCompletedIssuesFor(final Optional<Integer> includeCompletedIssuesFor)
        {
            this.includeCompletedIssuesFor = Objects.requireNonNull(includeCompletedIssuesFor, "includeCompletedIssuesFor");
            return this;
        }

        public Builder setCalculationConfiguration(final Optional<OnDemandPlanConfiguration> calculationConfiguration)
        {
            this.calculationConfiguration = Objects.requireNonNull(calculationConfiguration, "calculationConfiguration");
            return this;
        }

        public Builder setIssueInferredDateSelection(final Optional<IssueInferredDateSelection> issueInferredDateSelection)
        {
            this.issueInferredDateSelection = Objects.requireNonNull(issueInferredDateSelection, "issueInferredDateSelection");
            return this;
        }

        public Builder setRankAgainstStories(final Optional<Boolean> rankAgainstStories)
        {
            this.rankAgainstStories = Objects.requireNonNull(rankAgainstStories, "rankAgainstStories");
            return this;
        }

        public Builder setBaselineStartField(final Optional<ConfigurableField> baselineStartField)
        {
            this.baselineStartField = Objects.requireNonNull(baselineStartField, "baselineStartField");
            return this;
        }

        public Builder setBaselineEndField(final Optional<ConfigurableField> baselineEndField)
        {
            this.baselineEndField = Objects.requireNonNull(baselineEndField, "baselineEndField");
            return this;
        }

        public Builder setCreatedTimestamp(final Optional<Long> createdTimestamp)
        {
            this.createdTimestamp = Objects.requireNonNull(createdTimestamp, "createdTimestamp");
            return this;
        }

        public Builder setExcludedVersions(final Collection<Long> excludedVersions)
        {
            this.excludedVersions = ImmutableSet.copyOf(excludedVersions);
            return this;
        }

        public Builder setExcludedIssueTypes(final Collection<Long> excludedIssueTypes)
        {
            this.excludedIssueTypes = ImmutableSet.copyOf(excludedIssueTypes);
            return this;
        }

        public Builder setExcludedStatuses(final Collection<Long> excludedStatuses)
        {
            this.excludedStatuses = ImmutableSet.copyOf(excludedStatuses);
            return this;
        }

        public Builder setExcludedStatusCategories(final Collection<Long> excludedStatusCategories)
        {
            this.excludedStatusCategories = ImmutableSet.copyOf(excludedStatusCategories);
            return this;
        }

        public DeepPlan build()
        {
            return new DeepPlan(this);
        }
    }
}
