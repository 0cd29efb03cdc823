/*
 * Read-only set of issue fields, used for an issue's current values and for its originals through
 * ScenariofiableItem. Every field except the custom fields is wrapped in a ValueField, so a caller
 * must check that a field is defined before reading its value.
 */
package com.atlassian.rm.jpo.basics.issue;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;

import java.util.List;

/**
 * The values of a plan issue. Each field is a ValueField: undefined when the field is not part of
 * the description, otherwise defined with an optional value. Custom fields are a plain list.
 */
public interface IssueDescription
{
    ValueField<String> getSummary();

    ValueField<String> getDescription();

    ValueField<String> getParent();

    ValueField<String> getLexoRank();

    /**
     * Named like a boolean getter but returns a ValueField, so the value can be undefined as well
     * as true or false.
     */
    ValueField<Boolean> isLaterRelease();

    ValueField<List<String>> getFixVersions();

    ValueField<Long> getTimeEstimate();

    ValueField<Double> getStoryPoints();

    ValueField<Long> getTimeSpent();

    ValueField<String> getTeamKey();

    ValueField<String> getStatus();

    ValueField<Long> getProjectId();

    ValueField<Long> getTypeId();

    ValueField<String> getSprint();

    ValueField<List<String>> getCompletedSprints();

    ValueField<String> getAssignee();

    ValueField<Boolean> getExcluded();

    ValueField<List<String>> getResources();

    ValueField<List<String>> getLabels();

    ValueField<List<String>> getThemes();

    ValueField<List<Long>> getComponents();

    /**
     * The current and the original split of the estimate over skills, each an EstimateDistribution
     * keyed by item key.
     */
    ValueField<EstimateDistribution> getEstimateDistribution();

    ValueField<EstimateDistribution> getOriginalEstimateDistribution();

    ValueField<Long> getEarliestStart();

    /**
     * Not a ValueField, so custom fields have no undefined state; an empty list is the only way to
     * carry none.
     */
    List<IssueCustomField> getCustomFields();

    /**
     * The originals of the time estimate and story points are kept as fields of their own, next to
     * the originals that ScenariofiableItem gives.
     */
    ValueField<Long> getOriginalTimeEstimate();

    ValueField<Double> getOriginalStoryPoints();

    ValueField<Long> getBaselineStart();

    ValueField<Long> getBaselineEnd();

    ValueField<Long> getDueDate();

    ValueField<Long> getCreated();

    ValueField<String> getPriority();

    ValueField<List<SimpleIssueLink>> getIssueLinks();
}
