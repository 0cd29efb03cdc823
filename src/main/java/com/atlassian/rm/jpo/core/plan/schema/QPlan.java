/*
 * Querydsl table definition for the plan row. Each field is a typed column path registered with
 * its property name and its database column name, and the accessors hand out those same path
 * objects for building queries. The setting enums map to the Long id columns, which they read back
 * through their parseNullable parsers.
 */
package com.atlassian.rm.jpo.core.plan.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per plan with its settings. Enum-like settings are stored by numeric id, the planning unit by name. The program id is a plain reference: deleting a program unlinks its plans instead of deleting them.
 */
public class QPlan extends QEntity<QPlan>
{
    /**
     * The alias names this instance within a query, so two QPlan instances with different aliases
     * can join the table to itself; the table name stays fixed.
     */
    private final StringPath title = createStringColumn("title", "TITLE");
    /**
     * Holds a PlanningUnit constant name such as StoryPoints, so renaming a constant would leave
     * stored rows unmatched.
     */
    private final StringPath planningUnit = createStringColumn("planningUnit", "PLANNING_UNIT");
    /**
     * Whole-number tuning values use Integer columns, next to Double columns for capacity and
     * velocity that allow fractions.
     */
    private final NumberPath<Integer> heuristicThreshold = createIntegerColumn("heuristicThreshold", "HEURISTIC_THRESHOLD");
    private final NumberPath<Integer> globalSprintLength = createIntegerColumn("globalSprintLength", "GLOBAL_SPRINT_LENGTH");
    private final NumberPath<Double> defaultTeamWeeklyCapacity = createDoubleColumn("defaultTeamWeeklyCapacity", "DEFAULT_TEAM_WEEKLY_CAPACITY");
    private final NumberPath<Double> globalDefaultVelocity = createDoubleColumn("globalDefaultVelocity", "GLOBAL_DEFAULT_VELOCITY");
    private final BooleanPath hasSprintConstraint = createBooleanColumn("hasSprintConstraint", "HAS_SPRINT_CONSTRAINT");
    private final BooleanPath syncStartEnabled = createBooleanColumn("syncStartEnabled", "SYNC_START_ENABLED");
    private final BooleanPath strictStageDivision = createBooleanColumn("strictStageDivision", "STRICT_STAGE_DIVISION");
    private final BooleanPath multiScenarioEnabled = createBooleanColumn("multiScenarioEnabled", "MULTI_SCENARIO_ENABLED");
    private final NumberPath<Long> minLoadUnstrEpics = createLongColumn("minLoadUnstrEpics", "MIN_LOAD_UNSTR_EPICS");
    private final NumberPath<Long> maxResourcesPerStory = createLongColumn("maxResourcesPerStory", "MAX_RESOURCES_PER_STORY");
    private final NumberPath<Long> assigneeSchedulingLevel = createLongColumn("assigneeSchedulingLevel", "ASSIGNEE_SCHEDULING_LEVEL");
    /**
     * Holds SchedulingVerbosity ids 1 to 3. The enum's parseNullable turns a null column into null
     * and any other value into an IllegalArgumentException.
     */
    private final NumberPath<Long> schedulingVerbosity = createLongColumn("schedulingVerbosity", "SCHEDULING_VERBOSITY");
    /**
     * Stored as a Double, so fractional days such as 7.5 hours fit.
     */
    private final NumberPath<Double> hoursPerDay = createDoubleColumn("hoursPerDay", "HOURS_PER_DAY");
    /**
     * Stored as text, so the database does not check its content.
     */
    private final StringPath weekdayConfiguration = createStringColumn("weekdayConfiguration", "WEEKDAY_CONFIGURATION");
    private final BooleanPath commitIssueAssignee = createBooleanColumn("commitIssueAssignee", "COMMIT_ISSUE_ASSIGNEE");
    /**
     * Holds UnestimatedIssuesOption ids and, in the next column, DependencyModeOption ids, both 1
     * or 2. The two columns share a value range, and only the column tells them apart.
     */
    private final NumberPath<Long> unestimatedIssuesOption = createLongColumn("unestimatedIssuesOption", "UNESTIMATED_ISSUES_OPTION");
    private final NumberPath<Long> dependencyModeOption = createLongColumn("dependencyModeOption", "DEPENDENCY_MODE_OPTION");
    /**
     * Zone id kept as text; nothing here checks that it is a valid zone.
     */
    private final StringPath timeZoneId = createStringColumn("timeZoneId", "TIME_ZONE_ID");
    /**
     * Numeric custom field ids for the scheduling start and end, unlike the baseline field ids
     * below, which are strings.
     */
    private final NumberPath<Long> schedulingStartCustomField = createLongColumn("schedulingStartCustomField", "SCHEDULING_START_CUSTOM_FIELD");
    private final NumberPath<Long> schedulingEndCustomField = createLongColumn("schedulingEndCustomField", "SCHEDULING_END_CUSTOM_FIELD");
    /**
     * Holds a PortfolioPlanVersion id, 2 or 3. PortfolioPlanVersion.parseNullable(Long) reads it
     * into an Optional and gives empty for null.
     */
    private final NumberPath<Long> portfolioPlanVersion = createLongColumn("portfolioPlanVersion", "PORTFOLIO_PLAN_VERSION");
    private final NumberPath<Integer> includeCompletedIssuesFor = createIntegerColumn("includeCompletedIssuesFor", "INCLUDE_COMPLETED_ISSUES_FOR");
    /**
     * A single text column, so the whole calculation configuration is read and written as one
     * value.
     */
    private final StringPath calculationConfiguration = createStringColumn("calculationConfiguration", "CALCULATION_CONFIGURATION");
    /**
     * Holds IssueInferredDateSelection ids 1 to 3; a stored 4 would make its parser throw.
     */
    private final NumberPath<Long> issueInferredDateSelection = createLongColumn("issueInferredDateSelection", "ISSUE_INFERRED_DATE_SELECTION");
    private final BooleanPath rankAgainstStories = createBooleanColumn("rankAgainstStories", "RANK_AGAINST_STORIES");
    /**
     * The baseline start and end field ids are stored as strings, so unlike the scheduling field
     * columns they can hold ids that are not numbers.
     */
    private final StringPath baselineStartFieldId = createStringColumn("baselineStartFieldId", "BASELINE_START_FIELD_ID");
    private final StringPath baselineEndFieldId = createStringColumn("baselineEndFieldId", "BASELINE_END_FIELD_ID");
    private final NumberPath<Long> createdTimestamp = createLongColumn("createdTimestamp", "CREATED_TIMESTAMP");
    private final NumberPath<Long> programId = createLongColumn("programId", "PROGRAM_ID");

    public QPlan(final String alias)
    {
        super(QPlan.class, alias, "PLAN");
    }

    /**
     * Each accessor returns the same final path object on every call, so paths from one QPlan can
     * be compared and reused across queries.
     */
    public StringPath title()
    {
        return title;
    }

    public StringPath planningUnit()
    {
        return planningUnit;
    }

    public NumberPath<Integer> heuristicThreshold()
    {
        return heuristicThreshold;
    }

    public NumberPath<Integer> globalSprintLength()
    {
        return globalSprintLength;
    }

    public NumberPath<Double> defaultTeamWeeklyCapacity()
    {
        return defaultTeamWeeklyCapacity;
    }

    public NumberPath<Double> globalDefaultVelocity()
    {
        return globalDefaultVelocity;
    }

    public BooleanPath hasSprintConstraint()
    {
        return hasSprintConstraint;
    }

    public BooleanPath syncStartEnabled()
    {
        return syncStartEnabled;
    }

    public BooleanPath strictStageDivision()
    {
        return strictStageDivision;
    }

    public BooleanPath multiScenarioEnabled()
    {
        return multiScenarioEnabled;
    }

    public NumberPath<Long> minLoadUnstrEpics()
    {
        return minLoadUnstrEpics;
    }

    public NumberPath<Long> maxResourcesPerStory()
    {
        return maxResourcesPerStory;
    }

    public NumberPath<Long> assigneeSchedulingLevel()
    {
        return assigneeSchedulingLevel;
    }

    public NumberPath<Long> schedulingVerbosity()
    {
        return schedulingVerbosity;
    }

    public NumberPath<Double> hoursPerDay()
    {
        return hoursPerDay;
    }

    public StringPath weekdayConfiguration()
    {
        return weekdayConfiguration;
    }

    public BooleanPath commitIssueAssignee()
    {
        return commitIssueAssignee;
    }

    public NumberPath<Long> unestimatedIssuesOption()
    {
        return unestimatedIssuesOption;
    }

    public NumberPath<Long> dependencyModeOption()
    {
        return dependencyModeOption;
    }

    public StringPath timeZoneId()
    {
        return timeZoneId;
    }

    public NumberPath<Long> schedulingStartCustomField()
    {
        return schedulingStartCustomField;
    }

    public NumberPath<Long> schedulingEndCustomField()
    {
        return schedulingEndCustomField;
    }

    public NumberPath<Long> portfolioPlanVersion()
    {
        return portfolioPlanVersion;
    }

    public NumberPath<Integer> includeCompletedIssuesFor()
    {
        return includeCompletedIssuesFor;
    }

    public StringPath calculationConfiguration()
    {
        return calculationConfiguration;
    }

    public NumberPath<Long> issueInferredDateSelection()
    {
        return issueInferredDateSelection;
    }

    public BooleanPath rankAgainstStories()
    {
        return rankAgainstStories;
    }

    public StringPath baselineStartFieldId()
    {
        return baselineStartFieldId;
    }

    public StringPath baselineEndFieldId()
    {
        return baselineEndFieldId;
    }

    public NumberPath<Long> createdTimestamp()
    {
        return createdTimestamp;
    }

    public NumberPath<Long> programId()
    {
        return programId;
    }
}
