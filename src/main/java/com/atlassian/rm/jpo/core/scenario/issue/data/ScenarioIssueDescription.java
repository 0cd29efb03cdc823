/*
 * Declares the read-only view of one issue's scenario changes. Each attribute is a ScenarioField
 * of its own type, and custom fields are a map, so a reader checks each field separately rather
 * than an overall changed flag.
 */
package com.atlassian.rm.jpo.core.scenario.issue.data;

import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.data.ScenarioIssueCustomField;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.ScenarioIssueLabel;

import java.util.List;
import java.util.Map;

/**
 * The changes a scenario makes to one issue. Every field says whether it is unchanged, changed (to
 * a value or to nothing) or reset. Times are epoch millis, estimates in seconds.
 */
public interface ScenarioIssueDescription
{
    /**
     * The item key of the team.
     */
    ScenarioField<String> getTeamKey();

    ScenarioField<String> getSummary();

    ScenarioField<String> getDescription();

    /**
     * Story points are a Double and can be fractional, unlike the Long time estimate next to it.
     */
    ScenarioField<Double> getStoryPointsEstimate();

    ScenarioField<Long> getTimeEstimate();

    /**
     * The item key of the parent issue.
     */
    ScenarioField<String> getParentId();

    /**
     * The item key of the release.
     */
    ScenarioField<String> getVersionId();

    ScenarioField<Long> getProjectId();

    ScenarioField<Long> getTypeId();

    ScenarioField<String> getStatusId();

    ScenarioField<Boolean> getLaterRelease();

    /**
     * Item keys of the assigned team members.
     */
    ScenarioField<List<String>> getResources();

    ScenarioField<List<ScenarioIssueLabel>> getLabels();

    /**
     * The item key of the theme.
     */
    ScenarioField<String> getThemeId();

    /**
     * The current and original distributions are independent fields, which the persistence layer
     * stores as separate sets of rows.
     */
    ScenarioField<EstimateDistribution> getSkillDistribution();

    ScenarioField<EstimateDistribution> getOriginalSkillDistribution();

    /**
     * The sprint id.
     */
    ScenarioField<String> getSprintId();

    ScenarioField<Long> getEarliestStart();

    ScenarioField<List<Long>> getComponents();

    /**
     * Custom field changes by custom field id. A field that is not in the map is unchanged.
     */
    Map<Long, ScenarioField<ScenarioIssueCustomField>> getCustomFields();

    /**
     * Original estimates sit beside the current ones as separate fields, so a change to one says
     * nothing about the other.
     */
    ScenarioField<Long> getOriginalTimeEstimate();

    ScenarioField<Double> getOriginalStoryPointsEstimate();

    ScenarioField<Long> getBaselineStart();

    ScenarioField<Long> getBaselineEnd();

    ScenarioField<Long> getDueDate();

    ScenarioField<Long> getCreated();

    /**
     * The user key of the assignee.
     */
    ScenarioField<String> getAssigneeId();

    ScenarioField<String> getPriorityId();
}
