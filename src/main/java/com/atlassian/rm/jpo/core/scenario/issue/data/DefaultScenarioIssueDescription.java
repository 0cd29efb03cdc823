/*
 * Holds one issue's scenario changes as a fixed set of ScenarioField values, one per issue
 * attribute, plus a map of custom field changes keyed by custom field id. The constructor rejects
 * any null argument through Validation.notNull and, once all fields are set, applies a length
 * check to a summary that carries a value. Every field is final and the getters only hand back
 * what was stored, so nothing is computed or changed after construction. A caller that gets an
 * instance can therefore rely on every getter returning a non-null field, even for attributes the
 * scenario leaves unchanged.
 */
package com.atlassian.rm.jpo.core.scenario.issue.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.data.ScenarioIssueCustomField;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.ScenarioIssueLabel;

import java.util.List;
import java.util.Map;

public class DefaultScenarioIssueDescription implements ScenarioIssueDescription
{
    /**
     * Upper bound on the summary text in characters; it is checked only when the summary field has
     * a value. Example: a 255-character summary is at the limit, and a 256-character one goes over
     * it.
     */
    private static final int MAX_SUMMARY_LENGTH = 255;

    private final ScenarioField<String> teamKey;
    private final ScenarioField<String> summary;
    private final ScenarioField<String> description;
    private final ScenarioField<Double> storyPointsEstimate;
    private final ScenarioField<Long> timeEstimate;
    private final ScenarioField<String> parentId;
    private final ScenarioField<String> versionId;
    private final ScenarioField<Long> projectId;
    private final ScenarioField<Long> typeId;
    private final ScenarioField<String> statusId;
    private final ScenarioField<Boolean> laterRelease;
    private final ScenarioField<List<String>> resources;
    private final ScenarioField<List<ScenarioIssueLabel>> labels;
    private final ScenarioField<String> themeId;
    private final ScenarioField<EstimateDistribution> skillDistribution;
    private final ScenarioField<EstimateDistribution> originalSkillDistribution;
    private final ScenarioField<String> sprintId;
    private final ScenarioField<Long> earliestStart;
    private final ScenarioField<List<Long>> components;
    /**
     * Keyed by custom field id; only changed custom fields appear, so an empty map means no custom
     * field changes.
     */
    private final Map<Long, ScenarioField<ScenarioIssueCustomField>> customFields;
    private final ScenarioField<Long> originalTimeEstimate;
    private final ScenarioField<Double> originalStoryPointsEstimate;
    private final ScenarioField<Long> baselineStart;
    private final ScenarioField<Long> baselineEnd;
    private final ScenarioField<Long> dueDate;
    private final ScenarioField<Long> created;
    private final ScenarioField<String> assigneeId;
    private final ScenarioField<String> priorityId;

    /**
     * Package-private, so only code in this package can create instances. Arguments are positional
     * and many share a type, such as several ScenarioField<Long> and ScenarioField<String>
     * parameters, so swapping two of them, for example baselineStart and baselineEnd or assigneeId
     * and priorityId, still compiles but stores each value in the wrong field. Adding an attribute
     * means changing this parameter list, the field list, the null checks and the interface
     * together.
     */
    DefaultScenarioIssueDescription(
                                    final ScenarioField<String> teamKey,
                                    final ScenarioField<String> summary,
                                    final ScenarioField<String> description,
                                    final ScenarioField<Double> storyPointsEstimate,
                                    final ScenarioField<Long> timeEstimate,
                                    final ScenarioField<String> parentId,
                                    final ScenarioField<String> versionId,
                                    final ScenarioField<Long> projectId,
                                    final ScenarioField<Long> typeId,
                                    final ScenarioField<String> statusId,
                                    final ScenarioField<Boolean> laterRelease,
                                    final ScenarioField<List<String>> resources,
                                    final ScenarioField<List<ScenarioIssueLabel>> labels,
                                    final ScenarioField<String> themeId,
                                    final ScenarioField<EstimateDistribution> skillDistribution,
                                    final ScenarioField<EstimateDistribution> originalSkillDistribution,
                                    final ScenarioField<String> sprintId,
                                    final ScenarioField<Long> earliestStart,
                                    final ScenarioField<List<Long>> components,
                                    final Map<Long, ScenarioField<ScenarioIssueCustomField>> customFields,
                                    final ScenarioField<Long> originalTimeEstimate,
                                    final ScenarioField<Double> originalStoryPointsEstimate,
                                    final ScenarioField<Long> baselineStart,
                                    final ScenarioField<Long> baselineEnd,
                                    final ScenarioField<Long> dueDate,
                                    final ScenarioField<Long> created,
                                    final ScenarioField<String> assigneeId,
                                    final ScenarioField<String> priorityId)
            throws DataValidationException
    {
        // Each argument passes through Validation.notNull before being stored, so a null fails the
        // whole construction rather than leaving a null for a getter to return. An attribute with
        // no change must be given as a ScenarioField that says so, never as null.
        this.teamKey = Validation.notNull(teamKey);
        this.summary = Validation.notNull(summary);
        this.description = Validation.notNull(description);
        this.storyPointsEstimate = Validation.notNull(storyPointsEstimate);
        this.timeEstimate = Validation.notNull(timeEstimate);
        this.parentId = Validation.notNull(parentId);
        this.versionId = Validation.notNull(versionId);
        this.projectId = Validation.notNull(projectId);
        this.typeId = Validation.notNull(typeId);
        this.statusId = Validation.notNull(statusId);
        this.laterRelease = Validation.notNull(laterRelease);
        this.resources = Validation.notNull(resources);
        this.labels = Validation.notNull(labels);
        this.themeId = Validation.notNull(themeId);
        this.skillDistribution = Validation.notNull(skillDistribution);
        this.originalSkillDistribution = Validation.notNull(originalSkillDistribution);
        this.sprintId = Validation.notNull(sprintId);
        this.earliestStart = Validation.notNull(earliestStart);
        this.components = Validation.notNull(components);
        // The map itself must be non-null; passing an empty map is how a caller says that no
        // custom field changed.
        this.customFields = Validation.notNull(customFields);
        this.originalTimeEstimate = Validation.notNull(originalTimeEstimate);
        this.originalStoryPointsEstimate = Validation.notNull(originalStoryPointsEstimate);
        this.baselineStart = Validation.notNull(baselineStart);
        this.baselineEnd = Validation.notNull(baselineEnd);
        this.dueDate = Validation.notNull(dueDate);
        this.created = Validation.notNull(created);
        this.assigneeId = Validation.notNull(assigneeId);
        this.priorityId = Validation.notNull(priorityId);
        // This runs only after every null check above, so summary is known to be non-null here. A
        // summary field with no value, whether unchanged or changed to nothing, skips the length
        // check entirely.
        if (summary.getValue().isPresent())
        {
            // The return value is ignored: the call is made only for its check, and the field
            // stored above is kept as it was given.
            Validation.Strings.notLongerThan(summary.getValue().get(), MAX_SUMMARY_LENGTH);
        }
    }

    /**
     * Like every getter below, this returns the stored field as is; none can return null, because
     * the constructor refused nulls.
     */
    @Override
    public ScenarioField<String> getTeamKey()
    {
        return teamKey;
    }

    @Override
    public ScenarioField<String> getSummary()
    {
        return summary;
    }

    @Override
    public ScenarioField<String> getDescription()
    {
        return description;
    }

    @Override
    public ScenarioField<Double> getStoryPointsEstimate()
    {
        return storyPointsEstimate;
    }

    @Override
    public ScenarioField<Long> getTimeEstimate()
    {
        return timeEstimate;
    }

    @Override
    public ScenarioField<String> getParentId()
    {
        return parentId;
    }

    @Override
    public ScenarioField<String> getVersionId()
    {
        return versionId;
    }

    @Override
    public ScenarioField<Long> getProjectId()
    {
        return projectId;
    }

    @Override
    public ScenarioField<Long> getTypeId()
    {
        return typeId;
    }

    @Override
    public ScenarioField<String> getStatusId()
    {
        return statusId;
    }

    @Override
    public ScenarioField<Boolean> getLaterRelease()
    {
        return laterRelease;
    }

    @Override
    public ScenarioField<List<String>> getResources()
    {
        return resources;
    }

    @Override
    public ScenarioField<List<ScenarioIssueLabel>> getLabels()
    {
        return labels;
    }

    @Override
    public ScenarioField<String> getThemeId()
    {
        return themeId;
    }

    /**
     * The current and original skill distributions are separate fields; the constructor does not
     * compare or relate them, so either can change without the other.
     */
    @Override
    public ScenarioField<EstimateDistribution> getSkillDistribution()
    {
        return skillDistribution;
    }

    @Override
    public ScenarioField<EstimateDistribution> getOriginalSkillDistribution()
    {
        return originalSkillDistribution;
    }

    @Override
    public ScenarioField<String> getSprintId()
    {
        return sprintId;
    }

    @Override
    public ScenarioField<Long> getEarliestStart()
    {
        return earliestStart;
    }

    @Override
    public ScenarioField<List<Long>> getComponents()
    {
        return components;
    }

    /**
     * Returns the same map reference on every call, the one stored by the constructor.
     */
    @Override
    public Map<Long, ScenarioField<ScenarioIssueCustomField>> getCustomFields()
    {
        return customFields;
    }

    @Override
    public ScenarioField<Long> getOriginalTimeEstimate()
    {
        return originalTimeEstimate;
    }

    @Override
    public ScenarioField<Double> getOriginalStoryPointsEstimate()
    {
        return originalStoryPointsEstimate;
    }

    /**
     * Baseline start and end are stored independently; nothing here checks that the start comes
     * before the end.
     */
    @Override
    public ScenarioField<Long> getBaselineStart()
    {
        return baselineStart;
    }

    @Override
    public ScenarioField<Long> getBaselineEnd()
    {
        return baselineEnd;
    }

    @Override
    public ScenarioField<Long> getDueDate()
    {
        return dueDate;
    }

    @Override
    public ScenarioField<Long> getCreated()
    {
        return created;
    }

    @Override
    public ScenarioField<String> getAssigneeId()
    {
        return assigneeId;
    }

    @Override
    public ScenarioField<String> getPriorityId()
    {
        return priorityId;
    }
}
