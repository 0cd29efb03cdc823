/*
 * Holds a plan's full stored state, the type PlanPersistence and PlanService hand out for single
 * and bulk reads. The Builder writes straight into one private instance that build returns, so
 * nothing is copied at build time, and any field never set stays null rather than Optional.empty.
 * Equality and hash use only the id. Two DeepPlans with the same id but different settings are
 * therefore equal, and a Set<DeepPlan> such as findAll's keeps just one of them.
 */
package com.atlassian.rm.jpo.core.plan.data;

import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.core.nonworkingdays.data.NonWorkingDateRange;
import com.atlassian.rm.jpo.core.scheduling.jobs.OnDemandPlanConfiguration;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.Optional;
import java.util.TimeZone;

/**
 * Everything that is stored about a plan: its settings, issue sources, exclusions and non-working
 * days. Immutable; made with its {@link Builder}.
 */
public final class DeepPlan implements Plan
{
    /**
     * The only field equals and hashCode look at.
     */
    private long id;
    private Optional<String> title;
    /**
     * A plain value, not an Optional; UpdatePlanRequest likewise can replace the unit but not
     * clear it.
     */
    private PlanningUnit planningUnit;
    private Optional<Integer> heuristicThreshold;
    private Optional<Integer> globalSprintLength;
    private Optional<Double> defaultTeamWeeklyCapacity;
    private Optional<Double> globalDefaultVelocity;
    /**
     * Stored as the Builder was given it; only the getter copies.
     */
    private HierarchyLevelToDefaultEstimateMap hierarchyLevelToDefaultEstimateMap;
    private Optional<Boolean> hasSprintConstraint;
    private Optional<Boolean> syncStartEnabled;
    private Optional<Boolean> strictStageDivision;
    private Optional<Boolean> multiScenarioEnabled;
    private Optional<Long> minLoadUnstrEpics;
    private Optional<Long> maxResourcesPerStory;
    private Optional<Long> assigneeSchedulingLevel;
    private Optional<SchedulingVerbosity> schedulingVerbosity;
    private Optional<Double> hoursPerDay;
    private Optional<WeekdayConfiguration> weekdayConfiguration;
    private Optional<Boolean> commitIssueAssignee;
    private Optional<UnestimatedIssuesOption> unestimatedIssuesOption;
    private Optional<DependencyModeOption> dependencyModeOption;
    /**
     * Held as Guava immutable lists, copied in by the Builder, so the getters can return the
     * fields themselves.
     */
    private ImmutableList<IssueSource> issueSources;
    private ImmutableList<NonWorkingDateRange> nonWorkingDays;
    /**
     * Optional, matching the storage reads that look up plans with no program.
     */
    private Optional<Long> programId;
    private Optional<TimeZone> timeZone;
    private Optional<Long> schedulingStartCustomField;
    private Optional<Long> schedulingEndCustomField;
    private Optional<PortfolioPlanVersion> portfolioPlanVersion;
    private Optional<Integer> includeCompletedIssuesFor;
    private Optional<OnDemandPlanConfiguration> calculationConfiguration;
    private Optional<IssueInferredDateSelection> issueInferredDateSelection;
    private Optional<Boolean> rankAgainstStories;
    /**
     * Resolved ConfigurableField values, whereas UpdatePlanRequest carries the same settings as
     * String ids.
     */
    private Optional<ConfigurableField> baselineStartField;
    private Optional<ConfigurableField> baselineEndField;
    private Optional<Long> createdTimestamp;
    /**
     * Sets of ids, so the Builder drops duplicates; these four exclusions change through
     * RestructurePlanRequest, not UpdatePlanRequest.
     */
    private ImmutableSet<Long> excludedVersions;
    private ImmutableSet<Long> excludedIssueTypes;
    private ImmutableSet<Long> excludedStatuses;
    private ImmutableSet<Long> excludedStatusCategories;

    private DeepPlan()
    {
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public Optional<String> getTitle()
    {
        return title;
    }

    /**
     * Never Optional, so a plan built without setPlanningUnit returns null here.
     */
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
        // A fresh copy per call, so changes a caller makes to the returned map never reach this
        // plan; a null field from an unset Builder is passed to the copy constructor as is.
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
        // Overrides Plan, as do getId, getTitle and getPortfolioPlanVersion; the other getters
        // exist only on DeepPlan.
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
        // Holds a ConfigurableField, so getKey tells a custom field (non-null key) from a built-in
        // one (null key).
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

    public ImmutableSet<Long> getExcludedVersions()
    {
        // The same immutable set on every call; callers cannot change it.
        return excludedVersions;
    }

    public ImmutableSet<Long> getExcludedIssueTypes()
    {
        return excludedIssueTypes;
    }

    public ImmutableSet<Long> getExcludedStatuses()
    {
        return excludedStatuses;
    }

    public ImmutableSet<Long> getExcludedStatusCategories()
    {
        return excludedStatusCategories;
    }

    @Override
    public boolean equals(final Object o)
    {
        // Only ids are compared, so a copy read before an update equals one read after it, and
        // changed settings can only be found through the getters. For example, new
        // Builder().setId(5).build() equals any other DeepPlan with id 5, whatever its title.
        return o instanceof DeepPlan && id == ((DeepPlan) o).id;
    }

    @Override
    public int hashCode()
    {
        // Agrees with equals by hashing the id alone; for example, id 5 hashes to 5.
        return Long.hashCode(id);
    }

    /**
     * Writes into one DeepPlan held for the Builder's life. build hands out that instance, so
     * setters called after build change a plan already handed out, and a second build returns the
     * same object.
     */
    public static final class Builder
    {
        private final DeepPlan plan = new DeepPlan();

        public Builder setId(final long id)
        {
            // Any long is taken; since equals compares only this, two Builders given the same id
            // make equal plans.
            plan.id = id;
            return this;
        }

        public Builder setTitle(final Optional<String> title)
        {
            // Optional setters store what they are given; passing null leaves a null that the
            // getter then returns.
            plan.title = title;
            return this;
        }

        public Builder setPlanningUnit(final PlanningUnit planningUnit)
        {
            plan.planningUnit = planningUnit;
            return this;
        }

        public Builder setHeuristicThreshold(final Optional<Integer> heuristicThreshold)
        {
            plan.heuristicThreshold = heuristicThreshold;
            return this;
        }

        public Builder setGlobalSprintLength(final Optional<Integer> globalSprintLength)
        {
            plan.globalSprintLength = globalSprintLength;
            return this;
        }

        public Builder setDefaultTeamWeeklyCapacity(final Optional<Double> defaultTeamWeeklyCapacity)
        {
            plan.defaultTeamWeeklyCapacity = defaultTeamWeeklyCapacity;
            return this;
        }

        public Builder setGlobalDefaultVelocity(final Optional<Double> globalDefaultVelocity)
        {
            plan.globalDefaultVelocity = globalDefaultVelocity;
            return this;
        }

        public Builder setHierarchyLevelToDefaultEstimateMap(final HierarchyLevelToDefaultEstimateMap hierarchyLevelToDefaultEstimateMap)
        {
            // The map is kept by reference, so later changes by the caller show through each copy
            // the getter makes.
            plan.hierarchyLevelToDefaultEstimateMap = hierarchyLevelToDefaultEstimateMap;
            return this;
        }

        public Builder setHasSprintConstraint(final Optional<Boolean> hasSprintConstraint)
        {
            plan.hasSprintConstraint = hasSprintConstraint;
            return this;
        }

        public Builder setSyncStartEnabled(final Optional<Boolean> syncStartEnabled)
        {
            plan.syncStartEnabled = syncStartEnabled;
            return this;
        }

        public Builder setStrictStageDivision(final Optional<Boolean> strictStageDivision)
        {
            plan.strictStageDivision = strictStageDivision;
            return this;
        }

        public Builder setMultiScenarioEnabled(final Optional<Boolean> multiScenarioEnabled)
        {
            plan.multiScenarioEnabled = multiScenarioEnabled;
            return this;
        }

        public Builder setMinLoadUnstrEpics(final Optional<Long> minLoadUnstrEpics)
        {
            plan.minLoadUnstrEpics = minLoadUnstrEpics;
            return this;
        }

        public Builder setMaxResourcesPerStory(final Optional<Long> maxResourcesPerStory)
        {
            plan.maxResourcesPerStory = maxResourcesPerStory;
            return this;
        }

        public Builder setAssigneeSchedulingLevel(final Optional<Long> assigneeSchedulingLevel)
        {
            plan.assigneeSchedulingLevel = assigneeSchedulingLevel;
            return this;
        }

        public Builder setSchedulingVerbosity(final Optional<SchedulingVerbosity> schedulingVerbosity)
        {
            plan.schedulingVerbosity = schedulingVerbosity;
            return this;
        }

        public Builder setHoursPerDay(final Optional<Double> hoursPerDay)
        {
            plan.hoursPerDay = hoursPerDay;
            return this;
        }

        public Builder setWeekdayConfiguration(final Optional<WeekdayConfiguration> weekdayConfiguration)
        {
            plan.weekdayConfiguration = weekdayConfiguration;
            return this;
        }

        public Builder setCommitIssueAssignee(final Optional<Boolean> commitIssueAssignee)
        {
            plan.commitIssueAssignee = commitIssueAssignee;
            return this;
        }

        public Builder setUnestimatedIssuesOption(final Optional<UnestimatedIssuesOption> unestimatedIssuesOption)
        {
            plan.unestimatedIssuesOption = unestimatedIssuesOption;
            return this;
        }

        public Builder setDependencyModeOption(final Optional<DependencyModeOption> dependencyModeOption)
        {
            plan.dependencyModeOption = dependencyModeOption;
            return this;
        }

        public Builder setIssueSources(final Collection<? extends IssueSource> issueSources)
        {
            // ImmutableList.copyOf keeps the given order, so sources must be passed in id order
            // for getIssueSources to keep its promise; a null collection or element throws
            // NullPointerException.
            plan.issueSources = ImmutableList.copyOf(issueSources);
            return this;
        }

        public Builder setNonWorkingDays(final Collection<? extends NonWorkingDateRange> nonWorkingDays)
        {
            // The same holds for non-working ranges, which getNonWorkingDays describes as in start
            // order.
            plan.nonWorkingDays = ImmutableList.copyOf(nonWorkingDays);
            return this;
        }

        public Builder setProgramId(final Optional<Long> programId)
        {
            plan.programId = programId;
            return this;
        }

        public Builder setTimeZone(final Optional<TimeZone> timeZone)
        {
            plan.timeZone = timeZone;
            return this;
        }

        public Builder setSchedulingStartCustomField(final Optional<Long> schedulingStartCustomField)
        {
            plan.schedulingStartCustomField = schedulingStartCustomField;
            return this;
        }

        public Builder setSchedulingEndCustomField(final Optional<Long> schedulingEndCustomField)
        {
            plan.schedulingEndCustomField = schedulingEndCustomField;
            return this;
        }

        public Builder setPortfolioPlanVersion(final Optional<PortfolioPlanVersion> portfolioPlanVersion)
        {
            plan.portfolioPlanVersion = portfolioPlanVersion;
            return this;
        }

        public Builder setIncludeCompletedIssuesFor(final Optional<Integer> includeCompletedIssuesFor)
        {
            plan.includeCompletedIssuesFor = includeCompletedIssuesFor;
            return this;
        }

        public Builder setCalculationConfiguration(final Optional<OnDemandPlanConfiguration> calculationConfiguration)
        {
            plan.calculationConfiguration = calculationConfiguration;
            return this;
        }

        public Builder setIssueInferredDateSelection(final Optional<IssueInferredDateSelection> issueInferredDateSelection)
        {
            plan.issueInferredDateSelection = issueInferredDateSelection;
            return this;
        }

        public Builder setRankAgainstStories(final Optional<Boolean> rankAgainstStories)
        {
            plan.rankAgainstStories = rankAgainstStories;
            return this;
        }

        /**
         * Pass a value from ConfigurableField.builtIn or custom; a String id from
         * UpdatePlanRequest has to be resolved before it lands here.
         */
        public Builder setBaselineStartField(final Optional<ConfigurableField> baselineStartField)
        {
            plan.baselineStartField = baselineStartField;
            return this;
        }

        public Builder setBaselineEndField(final Optional<ConfigurableField> baselineEndField)
        {
            plan.baselineEndField = baselineEndField;
            return this;
        }

        public Builder setCreatedTimestamp(final Optional<Long> createdTimestamp)
        {
            plan.createdTimestamp = createdTimestamp;
            return this;
        }

        public Builder setExcludedVersions(final Collection<Long> excludedVersions)
        {
            // ImmutableSet.copyOf drops repeated ids and keeps first-seen order: [7, 3, 7] becomes
            // [7, 3]. A null collection or element throws NullPointerException.
            plan.excludedVersions = ImmutableSet.copyOf(excludedVersions);
            return this;
        }

        public Builder setExcludedIssueTypes(final Collection<Long> excludedIssueTypes)
        {
            plan.excludedIssueTypes = ImmutableSet.copyOf(excludedIssueTypes);
            return this;
        }

        public Builder setExcludedStatuses(final Collection<Long> excludedStatuses)
        {
            plan.excludedStatuses = ImmutableSet.copyOf(excludedStatuses);
            return this;
        }

        public Builder setExcludedStatusCategories(final Collection<Long> excludedStatusCategories)
        {
            // Like the other three exclusion setters, this copies into an ImmutableSet, so the
            // plan keeps no reference to the caller's collection.
            plan.excludedStatusCategories = ImmutableSet.copyOf(excludedStatusCategories);
            return this;
        }

        public DeepPlan build()
        {
            // No check that anything was set; a Builder with only setId gives a plan whose other
            // fields are all null.
            return plan;
        }
    }
}
