/*
 * QueryDSL mapping of the SCENARIO_ISSUE table, which the label query reads through its id and
 * scenario columns. Value columns are declared first and their changed flags after, with one flag
 * per value plus five for data kept in other tables. Each value and flag is a final path built
 * once per instance and returned by a plain accessor.
 */
package com.atlassian.rm.jpo.core.scenario.issue.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per issue change in a scenario. Each value column has a changed flag; a value whose flag
 * is false is not part of the change. References to other scenario items (team, parent, release,
 * theme, sprint, assignee) are item keys. Resources, components, labels, custom fields and both
 * distributions live in their own tables; only their changed flags are here.
 */
public class QScenarioIssue extends QScenarioEntity<QScenarioIssue>
{
    /**
     * Title and description are string columns, paired with titleChanged and descriptionChanged
     * below.
     */
    private final StringPath title = createStringColumn("title", "TITLE");
    private final StringPath description = createStringColumn("description", "DESCRIPTION");
    /**
     * Time estimates are Long while story point estimates are Double, and the same split holds for
     * the original estimates.
     */
    private final NumberPath<Long> timeEstimate = createLongColumn("timeEstimate", "TIME_ESTIMATE");
    private final NumberPath<Double> storyPointsEstimate = createDoubleColumn("storyPointsEstimate", "STORY_POINTS_ESTIMATE");
    /**
     * The property is teamKey, yet its flag is teamIdChanged, mapped to TEAM_KEY_CHANGED; match a
     * value to its flag by column name, not by property name.
     */
    private final StringPath teamKey = createStringColumn("teamKey", "TEAM_KEY");
    /**
     * Parent, version, theme and sprint references are string columns, unlike projectId and
     * typeId, which are Long.
     */
    private final StringPath parentId = createStringColumn("parentId", "PARENT_ID");
    /**
     * laterRelease is a boolean kept beside versionId, each with its own flag, so a change may
     * carry one without the other.
     */
    private final BooleanPath laterRelease = createBooleanColumn("laterRelease", "LATER_RELEASE");
    private final StringPath versionId = createStringColumn("versionId", "VERSION_ID");
    /**
     * Project and type ids are Long, while status, priority and assignee ids are string columns.
     */
    private final NumberPath<Long> projectId = createLongColumn("projectId", "PROJECT_ID");
    private final NumberPath<Long> typeId = createLongColumn("typeId", "TYPE_ID");
    private final StringPath statusId = createStringColumn("statusId", "STATUS_ID");
    private final StringPath themeId = createStringColumn("themeId", "THEME_ID");
    private final StringPath sprintId = createStringColumn("sprintId", "SPRINT_ID");
    /**
     * earliestStart, dueDate and the baseline pair are all Long columns.
     */
    private final NumberPath<Long> earliestStart = createLongColumn("earliestStart", "EARLIEST_START");
    /**
     * Original estimates sit beside the current ones with separate flags, so a change can alter
     * one without the other.
     */
    private final NumberPath<Long> originalTimeEstimate = createLongColumn("originalTimeEstimate", "ORIGINAL_TIME_ESTIMATE");
    private final NumberPath<Double> originalStoryPointsEstimate = createDoubleColumn("originalStoryPointsEstimate", "ORIGINAL_STORY_POINTS_ESTIMATE");
    /**
     * The property is named baselineEarliestStart but the column is BASELINE_START, and its flag
     * maps to BASELINE_START_CHANGED.
     */
    private final NumberPath<Long> baselineEarliestStart = createLongColumn("baselineEarliestStart", "BASELINE_START");
    private final NumberPath<Long> baselineEnd = createLongColumn("baselineEnd", "BASELINE_END");
    private final NumberPath<Long> dueDate = createLongColumn("dueDate", "DUE_DATE");
    private final StringPath assigneeId = createStringColumn("assigneeId", "ASSIGNEE_ID");
    private final StringPath priorityId = createStringColumn("priorityId", "PRIORITY_ID");
    /**
     * Each flag's column is its value column's name plus _CHANGED, even where the Java name
     * differs, as for teamIdChanged.
     */
    private final BooleanPath titleChanged = createBooleanColumn("titleChanged", "TITLE_CHANGED");
    private final BooleanPath descriptionChanged = createBooleanColumn("descriptionChanged", "DESCRIPTION_CHANGED");
    private final BooleanPath timeEstimateChanged = createBooleanColumn("timeEstimateChanged", "TIME_ESTIMATE_CHANGED");
    private final BooleanPath storyPointsEstimateChanged = createBooleanColumn("storyPointsEstimateChanged", "STORY_POINTS_ESTIMATE_CHANGED");
    private final BooleanPath teamIdChanged = createBooleanColumn("teamIdChanged", "TEAM_KEY_CHANGED");
    private final BooleanPath parentIdChanged = createBooleanColumn("parentIdChanged", "PARENT_ID_CHANGED");
    private final BooleanPath laterReleaseChanged = createBooleanColumn("laterReleaseChanged", "LATER_RELEASE_CHANGED");
    private final BooleanPath versionIdChanged = createBooleanColumn("versionIdChanged", "VERSION_ID_CHANGED");
    private final BooleanPath projectIdChanged = createBooleanColumn("projectIdChanged", "PROJECT_ID_CHANGED");
    private final BooleanPath typeIdChanged = createBooleanColumn("typeIdChanged", "TYPE_ID_CHANGED");
    private final BooleanPath statusIdChanged = createBooleanColumn("statusIdChanged", "STATUS_ID_CHANGED");
    private final BooleanPath themeIdChanged = createBooleanColumn("themeIdChanged", "THEME_ID_CHANGED");
    private final BooleanPath sprintIdChanged = createBooleanColumn("sprintIdChanged", "SPRINT_ID_CHANGED");
    private final BooleanPath earliestStartChanged = createBooleanColumn("earliestStartChanged", "EARLIEST_START_CHANGED");
    /**
     * These five flags have no value column here; their values live in tables such as
     * SCENARIO_ISSUE_LABEL and SCENARIO_ISSUE_RESOURCE, whose SCENARIO_ISSUE_ID points back to
     * this table.
     */
    private final BooleanPath resourcesChanged = createBooleanColumn("resourcesChanged", "RESOURCES_CHANGED");
    private final BooleanPath componentsChanged = createBooleanColumn("componentsChanged", "COMPONENTS_CHANGED");
    private final BooleanPath labelsChanged = createBooleanColumn("labelsChanged", "LABELS_CHANGED");
    private final BooleanPath distributionChanged = createBooleanColumn("distributionChanged", "DISTRIBUTION_CHANGED");
    private final BooleanPath originalDistributionChanged = createBooleanColumn("originalDistributionChanged", "ORIGINAL_DISTRIBUTION_CHANGED");
    private final BooleanPath originalTimeEstimateChanged = createBooleanColumn("originalTimeEstimateChanged", "ORIGINAL_TIME_ESTIMATE_CHANGED");
    private final BooleanPath originalStoryPointsEstimateChanged = createBooleanColumn("originalStoryPointsEstimateChanged", "ORIGINAL_STORY_POINTS_ESTIMATE_CHANGED");
    private final BooleanPath baselineEarliestStartChanged = createBooleanColumn("baselineEarliestStartChanged", "BASELINE_START_CHANGED");
    private final BooleanPath baselineEndChanged = createBooleanColumn("baselineEndChanged", "BASELINE_END_CHANGED");
    private final BooleanPath dueDateChanged = createBooleanColumn("dueDateChanged", "DUE_DATE_CHANGED");
    private final BooleanPath assigneeIdChanged = createBooleanColumn("assigneeIdChanged", "ASSIGNEE_ID_CHANGED");
    private final BooleanPath priorityIdChanged = createBooleanColumn("priorityIdChanged", "PRIORITY_ID_CHANGED");

    /**
     * The table is SCENARIO_ISSUE; id() and scenario(), used by the join and filter of the label
     * query, are inherited, since this class does not declare them.
     */
    public QScenarioIssue(final String alias)
    {
        super(QScenarioIssue.class, alias, "SCENARIO_ISSUE");
    }

    /**
     * Accessors return the same path on each call, so expressions built from one instance all use
     * its alias.
     */
    public StringPath title()
    {
        return title;
    }

    public StringPath description()
    {
        return description;
    }

    public NumberPath<Long> timeEstimate()
    {
        return timeEstimate;
    }

    public NumberPath<Double> storyPointsEstimate()
    {
        return storyPointsEstimate;
    }

    /**
     * Returns the TEAM_KEY column; its flag accessor is teamIdChanged, not teamKeyChanged.
     */
    public StringPath teamKey()
    {
        return teamKey;
    }

    public StringPath parentId()
    {
        return parentId;
    }

    /**
     * This is the only boolean value accessor; every other boolean path in the class is a changed
     * flag.
     */
    public BooleanPath laterRelease()
    {
        return laterRelease;
    }

    public StringPath versionId()
    {
        return versionId;
    }

    /**
     * Returns a Long path, so comparisons take long values, unlike statusId(), which takes
     * strings.
     */
    public NumberPath<Long> projectId()
    {
        return projectId;
    }

    public NumberPath<Long> typeId()
    {
        return typeId;
    }

    public StringPath statusId()
    {
        return statusId;
    }

    public StringPath themeId()
    {
        return themeId;
    }

    public StringPath sprintId()
    {
        return sprintId;
    }

    public NumberPath<Long> earliestStart()
    {
        return earliestStart;
    }

    public NumberPath<Long> originalTimeEstimate()
    {
        return originalTimeEstimate;
    }

    public NumberPath<Double> originalStoryPointsEstimate()
    {
        return originalStoryPointsEstimate;
    }

    /**
     * Returns the BASELINE_START column despite the longer Java name.
     */
    public NumberPath<Long> baselineEarliestStart()
    {
        return baselineEarliestStart;
    }

    public NumberPath<Long> baselineEnd()
    {
        return baselineEnd;
    }

    public NumberPath<Long> dueDate()
    {
        return dueDate;
    }

    public StringPath assigneeId()
    {
        return assigneeId;
    }

    public StringPath priorityId()
    {
        return priorityId;
    }

    /**
     * Flag accessors mostly follow the value order, with the five flags for other tables placed
     * after earliestStartChanged.
     */
    public BooleanPath titleChanged()
    {
        return titleChanged;
    }

    public BooleanPath descriptionChanged()
    {
        return descriptionChanged;
    }

    public BooleanPath timeEstimateChanged()
    {
        return timeEstimateChanged;
    }

    public BooleanPath storyPointsEstimateChanged()
    {
        return storyPointsEstimateChanged;
    }

    /**
     * Pairs with teamKey(); the class has no teamId value column.
     */
    public BooleanPath teamIdChanged()
    {
        return teamIdChanged;
    }

    public BooleanPath parentIdChanged()
    {
        return parentIdChanged;
    }

    public BooleanPath laterReleaseChanged()
    {
        return laterReleaseChanged;
    }

    public BooleanPath versionIdChanged()
    {
        return versionIdChanged;
    }

    public BooleanPath projectIdChanged()
    {
        return projectIdChanged;
    }

    public BooleanPath typeIdChanged()
    {
        return typeIdChanged;
    }

    public BooleanPath statusIdChanged()
    {
        return statusIdChanged;
    }

    public BooleanPath themeIdChanged()
    {
        return themeIdChanged;
    }

    public BooleanPath sprintIdChanged()
    {
        return sprintIdChanged;
    }

    public BooleanPath earliestStartChanged()
    {
        return earliestStartChanged;
    }

    /**
     * Pairs with the rows of SCENARIO_ISSUE_RESOURCE rather than with a column of this table.
     */
    public BooleanPath resourcesChanged()
    {
        return resourcesChanged;
    }

    public BooleanPath componentsChanged()
    {
        return componentsChanged;
    }

    /**
     * Flag for the label list kept in SCENARIO_ISSUE_LABEL rather than in this table.
     */
    public BooleanPath labelsChanged()
    {
        return labelsChanged;
    }

    /**
     * Covers a distribution whose data is kept outside this table; the original distribution has
     * its own flag.
     */
    public BooleanPath distributionChanged()
    {
        return distributionChanged;
    }

    public BooleanPath originalDistributionChanged()
    {
        return originalDistributionChanged;
    }

    public BooleanPath originalTimeEstimateChanged()
    {
        return originalTimeEstimateChanged;
    }

    public BooleanPath originalStoryPointsEstimateChanged()
    {
        return originalStoryPointsEstimateChanged;
    }

    /**
     * Reads BASELINE_START_CHANGED, which matches baselineEarliestStart().
     */
    public BooleanPath baselineEarliestStartChanged()
    {
        return baselineEarliestStartChanged;
    }

    public BooleanPath baselineEndChanged()
    {
        return baselineEndChanged;
    }

    public BooleanPath dueDateChanged()
    {
        return dueDateChanged;
    }

    public BooleanPath assigneeIdChanged()
    {
        return assigneeIdChanged;
    }

    public BooleanPath priorityIdChanged()
    {
        return priorityIdChanged;
    }
}
