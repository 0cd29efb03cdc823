/*
 * Value object for one plan issue's fields. Every field except customFields is a ValueField, so
 * each can be defined or undefined on its own. The package-private constructor takes all
 * thirty-three values by position and stores each after Validation.notNull, and every getter hands
 * back the stored reference unchanged.
 */
package com.atlassian.rm.jpo.core.issue.data;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.atlassian.rm.jpo.basics.issue.IssueCustomField;
import com.atlassian.rm.jpo.basics.issue.IssueDescription;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;

import java.util.List;

/**
 * The values of a plan issue; built by DefaultIssueDescriptionBuilder. No field may be null: an
 * absent field is an undefined ValueField, and no custom fields is an empty list.
 */
public class DefaultIssueDescription implements IssueDescription
{
    private final ValueField<String> summary;
    private final ValueField<String> description;
    private final ValueField<String> parent;
    /**
     * The rank is kept as a plain string; nothing here interprets or compares it.
     */
    private final ValueField<String> lexoRank;
    /**
     * Exposed through isLaterRelease, not getLaterRelease, so a search by field name alone misses
     * the getter.
     */
    private final ValueField<Boolean> laterRelease;
    private final ValueField<List<String>> fixVersions;
    /**
     * Time and story point estimates sit side by side; either, both or neither may be defined,
     * since nothing here ties them together.
     */
    private final ValueField<Long> timeEstimate;
    private final ValueField<Double> storyPoints;
    private final ValueField<Long> timeSpent;
    private final ValueField<String> teamKey;
    private final ValueField<String> status;
    private final ValueField<Long> projectId;
    private final ValueField<Long> typeId;
    private final ValueField<String> sprint;
    private final ValueField<List<String>> completedSprints;
    private final ValueField<String> assignee;
    private final ValueField<Boolean> excluded;
    private final ValueField<List<String>> resources;
    private final ValueField<List<String>> labels;
    private final ValueField<List<String>> themes;
    private final ValueField<List<Long>> components;
    /**
     * Read through getEstimateDistribution, and originalDistribution through
     * getOriginalEstimateDistribution; the getter names differ from the field names.
     */
    private final ValueField<EstimateDistribution> distribution;
    private final ValueField<EstimateDistribution> originalDistribution;
    private final ValueField<Long> earliestStart;
    /**
     * The only field not wrapped in a ValueField, so the custom field list itself cannot be marked
     * undefined; callers iterate it directly.
     */
    private final List<IssueCustomField> customFields;
    /**
     * The original estimates are kept apart from timeEstimate and storyPoints so both the current
     * and the original value are available at once.
     */
    private final ValueField<Long> originalTimeEstimate;
    private final ValueField<Double> originalStoryPoints;
    /**
     * baselineStart and baselineEnd share the type ValueField<Long>, so nothing here checks that
     * the start comes before the end.
     */
    private final ValueField<Long> baselineStart;
    private final ValueField<Long> baselineEnd;
    private final ValueField<Long> dueDate;
    private final ValueField<Long> created;
    private final ValueField<String> priority;
    /**
     * Separate from DefaultIssue's own issueLinks list: here the links sit in a ValueField, so a
     * description can leave them undefined.
     */
    private final ValueField<List<SimpleIssueLink>> issueLinks;

    /**
     * Arguments bind by position only. Several neighbours share a type, such as baselineStart and
     * baselineEnd, or timeEstimate and timeSpent, so swapping two of them still compiles and
     * silently stores each value in the other's field; the builder must pass them in exactly this
     * order.
     */
    DefaultIssueDescription(
                            final ValueField<String> summary,
                            final ValueField<String> description,
                            final ValueField<String> parent,
                            final ValueField<String> lexoRank,
                            final ValueField<Boolean> laterRelease,
                            final ValueField<List<String>> fixVersions,
                            final ValueField<Long> timeEstimate,
                            final ValueField<Double> storyPoints,
                            final ValueField<Long> timeSpent,
                            final ValueField<String> teamKey,
                            final ValueField<String> status,
                            final ValueField<Long> projectId,
                            final ValueField<Long> typeId,
                            final ValueField<String> sprint,
                            final ValueField<List<String>> completedSprints,
                            final ValueField<String> assignee,
                            final ValueField<Boolean> excluded,
                            final ValueField<List<String>> resources,
                            final ValueField<List<String>> labels,
                            final ValueField<List<String>> themes,
                            final ValueField<List<Long>> components,
                            final ValueField<EstimateDistribution> distribution,
                            final ValueField<EstimateDistribution> originalDistribution,
                            final ValueField<Long> earliestStart,
                            final List<IssueCustomField> customFields,
                            final ValueField<Long> originalTimeEstimate,
                            final ValueField<Double> originalStoryPoints,
                            final ValueField<Long> baselineStart,
                            final ValueField<Long> baselineEnd,
                            final ValueField<Long> dueDate,
                            final ValueField<Long> created,
                            final ValueField<String> priority,
                            final ValueField<List<SimpleIssueLink>> issueLinks)
            throws DataValidationException
    {
        // The declared DataValidationException can only come from these Validation.notNull calls,
        // since nothing else in the body throws a checked exception; they run in declaration
        // order, summary first.
        this.summary = Validation.notNull(summary);
        this.description = Validation.notNull(description);
        this.parent = Validation.notNull(parent);
        this.lexoRank = Validation.notNull(lexoRank);
        this.laterRelease = Validation.notNull(laterRelease);
        this.fixVersions = Validation.notNull(fixVersions);
        this.timeEstimate = Validation.notNull(timeEstimate);
        this.storyPoints = Validation.notNull(storyPoints);
        this.timeSpent = Validation.notNull(timeSpent);
        this.teamKey = Validation.notNull(teamKey);
        this.status = Validation.notNull(status);
        this.projectId = Validation.notNull(projectId);
        this.typeId = Validation.notNull(typeId);
        this.sprint = Validation.notNull(sprint);
        this.completedSprints = Validation.notNull(completedSprints);
        this.assignee = Validation.notNull(assignee);
        this.excluded = Validation.notNull(excluded);
        this.resources = Validation.notNull(resources);
        this.labels = Validation.notNull(labels);
        this.themes = Validation.notNull(themes);
        this.components = Validation.notNull(components);
        this.distribution = Validation.notNull(distribution);
        this.originalDistribution = Validation.notNull(originalDistribution);
        this.earliestStart = Validation.notNull(earliestStart);
        // A null list is refused here, while an empty list is accepted and stands for an issue
        // without custom fields.
        this.customFields = Validation.notNull(customFields);
        this.originalTimeEstimate = Validation.notNull(originalTimeEstimate);
        this.originalStoryPoints = Validation.notNull(originalStoryPoints);
        this.baselineStart = Validation.notNull(baselineStart);
        this.baselineEnd = Validation.notNull(baselineEnd);
        this.dueDate = Validation.notNull(dueDate);
        this.created = Validation.notNull(created);
        this.priority = Validation.notNull(priority);
        // Checked last, so a description missing both summary and issueLinks is reported through
        // the summary check first.
        this.issueLinks = Validation.notNull(issueLinks);
    }

    @Override
    public ValueField<String> getSummary()
    {
        return summary;
    }

    @Override
    public ValueField<String> getDescription()
    {
        return description;
    }

    @Override
    public ValueField<String> getParent()
    {
        return parent;
    }

    @Override
    public ValueField<String> getLexoRank()
    {
        return lexoRank;
    }

    @Override
    public ValueField<Boolean> isLaterRelease()
    {
        // Returns a ValueField<Boolean> rather than a boolean, so despite the is prefix a caller
        // must still test whether the value is defined.
        return laterRelease;
    }

    @Override
    public ValueField<List<String>> getFixVersions()
    {
        return fixVersions;
    }

    @Override
    public ValueField<Long> getTimeEstimate()
    {
        return timeEstimate;
    }

    @Override
    public ValueField<Double> getStoryPoints()
    {
        return storyPoints;
    }

    @Override
    public ValueField<Long> getTimeSpent()
    {
        return timeSpent;
    }

    @Override
    public ValueField<String> getTeamKey()
    {
        return teamKey;
    }

    @Override
    public ValueField<String> getStatus()
    {
        return status;
    }

    @Override
    public ValueField<Long> getProjectId()
    {
        return projectId;
    }

    @Override
    public ValueField<Long> getTypeId()
    {
        return typeId;
    }

    @Override
    public ValueField<String> getSprint()
    {
        return sprint;
    }

    @Override
    public ValueField<List<String>> getCompletedSprints()
    {
        return completedSprints;
    }

    @Override
    public ValueField<String> getAssignee()
    {
        return assignee;
    }

    @Override
    public ValueField<Boolean> getExcluded()
    {
        // Like isLaterRelease, this yields a ValueField, so an undefined excluded flag is distinct
        // from false.
        return excluded;
    }

    @Override
    public ValueField<List<String>> getResources()
    {
        return resources;
    }

    @Override
    public ValueField<List<String>> getLabels()
    {
        return labels;
    }

    @Override
    public ValueField<List<String>> getThemes()
    {
        return themes;
    }

    @Override
    public ValueField<List<Long>> getComponents()
    {
        return components;
    }

    @Override
    public ValueField<EstimateDistribution> getEstimateDistribution()
    {
        return distribution;
    }

    @Override
    public ValueField<EstimateDistribution> getOriginalEstimateDistribution()
    {
        return originalDistribution;
    }

    @Override
    public ValueField<Long> getEarliestStart()
    {
        return earliestStart;
    }

    @Override
    public List<IssueCustomField> getCustomFields()
    {
        // Returns the held list without copying, so changes through it show to every other reader
        // of this description.
        return customFields;
    }

    @Override
    public ValueField<Long> getOriginalTimeEstimate()
    {
        return originalTimeEstimate;
    }

    @Override
    public ValueField<Double> getOriginalStoryPoints()
    {
        return originalStoryPoints;
    }

    @Override
    public ValueField<Long> getBaselineStart()
    {
        return baselineStart;
    }

    @Override
    public ValueField<Long> getBaselineEnd()
    {
        return baselineEnd;
    }

    @Override
    public ValueField<Long> getDueDate()
    {
        return dueDate;
    }

    @Override
    public ValueField<Long> getCreated()
    {
        return created;
    }

    @Override
    public ValueField<String> getPriority()
    {
        return priority;
    }

    @Override
    public ValueField<List<SimpleIssueLink>> getIssueLinks()
    {
        // Callers must check the ValueField before reading the list, because undefined links and
        // an empty defined list are distinct states.
        return issueLinks;
    }
}
