/*
 * Collects the parts of a scenario issue description and hands them to
 * DefaultScenarioIssueDescription. Every field starts as ScenarioField.createUnchanged(), so a
 * caller sets only the fields it means to change and the rest reach the description as unchanged.
 * Custom fields live in a map keyed by custom field id and can be replaced whole or added one at a
 * time. Instances come only from builder(), each setter returns the same builder for chaining, and
 * build can run more than once on the same state.
 */
package com.atlassian.rm.jpo.core.scenario.issue.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.data.ScenarioIssueCustomField;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.ScenarioIssueLabel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultScenarioIssueDescriptionBuilder
{
    /**
     * Each ScenarioField below gets its own createUnchanged() default, so a field whose setter is
     * never called is never null.
     */
    private ScenarioField<String> teamKey = ScenarioField.createUnchanged();

    private ScenarioField<String> summary = ScenarioField.createUnchanged();

    private ScenarioField<String>  description = ScenarioField.createUnchanged();

    private ScenarioField<Double> storyPointsEstimate = ScenarioField.createUnchanged();

    private ScenarioField<Long> timeEstimate = ScenarioField.createUnchanged();

    private ScenarioField<String> parentId = ScenarioField.createUnchanged();

    private ScenarioField<Boolean> laterRelease = ScenarioField.createUnchanged();

    private ScenarioField<String> versionId = ScenarioField.createUnchanged();

    /**
     * ScenarioIssueUpdateAction rejects a description whose project id carries a present value, so
     * callers building an update must not give this a value.
     */
    private ScenarioField<Long> projectId = ScenarioField.createUnchanged();

    /**
     * Same restriction as projectId: a present type id value makes ScenarioIssueUpdateAction
     * refuse the update.
     */
    private ScenarioField<Long> typeId = ScenarioField.createUnchanged();

    private ScenarioField<String> statusId = ScenarioField.createUnchanged();

    private ScenarioField<List<String>> resources = ScenarioField.createUnchanged();

    private ScenarioField<List<ScenarioIssueLabel>> labels = ScenarioField.createUnchanged();

    private ScenarioField<String> themeId = ScenarioField.createUnchanged();

    private ScenarioField<EstimateDistribution> skillDistribution = ScenarioField.createUnchanged();

    private ScenarioField<EstimateDistribution> originalSkillDistribution = ScenarioField.createUnchanged();

    private ScenarioField<String> sprintId = ScenarioField.createUnchanged();

    private ScenarioField<Long> earliestStart = ScenarioField.createUnchanged();

    private ScenarioField<List<Long>> components = ScenarioField.createUnchanged();

    /**
     * Keyed by custom field id; unlike the other fields it defaults to an empty mutable HashMap
     * rather than an unchanged marker, so having no entries is the starting state.
     */
    private Map<Long, ScenarioField<ScenarioIssueCustomField>> customFields = new HashMap<>();

    private ScenarioField<Long> originalTimeEstimate = ScenarioField.createUnchanged();

    private ScenarioField<Double> originalStoryPointsEstimate = ScenarioField.createUnchanged();

    private ScenarioField<Long> baselineStart = ScenarioField.createUnchanged();

    private ScenarioField<Long> baselineEnd = ScenarioField.createUnchanged();

    private ScenarioField<Long> dueDate = ScenarioField.createUnchanged();

    private ScenarioField<Long> created = ScenarioField.createUnchanged();

    private ScenarioField<String> assigneeId = ScenarioField.createUnchanged();

    private ScenarioField<String> priorityId = ScenarioField.createUnchanged();

    /**
     * Private, so instances come only through builder().
     */
    private DefaultScenarioIssueDescriptionBuilder() {}

    public static DefaultScenarioIssueDescriptionBuilder builder() {
        return new DefaultScenarioIssueDescriptionBuilder();
    }

    /**
     * Setters store the argument as given; a null is not swapped for the unchanged default but
     * overwrites it.
     */
    public DefaultScenarioIssueDescriptionBuilder setTeamKey(final ScenarioField<String> teamKey) {
        this.teamKey = teamKey;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setSummary(final ScenarioField<String> summary) {
        this.summary = summary;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setDescription(final ScenarioField<String> description) {
        this.description = description;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setStoryPointsEstimate(final ScenarioField<Double> storyPointsEstimate) {
        this.storyPointsEstimate = storyPointsEstimate;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setTimeEstimate(final ScenarioField<Long> timeEstimate) {
        this.timeEstimate = timeEstimate;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setParentId(final ScenarioField<String> parentId) {
        this.parentId = parentId;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setLaterRelease(final ScenarioField<Boolean> laterRelease) {
        this.laterRelease = laterRelease;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setVersionId(final ScenarioField<String> versionId) {
        this.versionId = versionId;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setProjectId(final ScenarioField<Long> projectId) {
        this.projectId = projectId;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setTypeId(final ScenarioField<Long> typeId) {
        this.typeId = typeId;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setStatusId(final ScenarioField<String> statusId) {
        this.statusId = statusId;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setResources(final ScenarioField<List<String>> resources) {
        this.resources = resources;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setLabels(final ScenarioField<List<ScenarioIssueLabel>> labels) {
        this.labels = labels;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setThemeId(final ScenarioField<String> themeId) {
        this.themeId = themeId;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setSkillDistribution(final ScenarioField<EstimateDistribution> skillDistribution) {
        this.skillDistribution = skillDistribution;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setOriginalSkillDistribution(final ScenarioField<EstimateDistribution> originalSkillDistribution) {
        this.originalSkillDistribution = originalSkillDistribution;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setSprintId(final ScenarioField<String> sprintId) {
        this.sprintId = sprintId;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setEarliestStart(final ScenarioField<Long> earliestStart) {
        this.earliestStart = earliestStart;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setComponents(final ScenarioField<List<Long>> components) {
        this.components = components;
        return this;
    }

    /**
     * Replaces the map reference without copying, so later addCustomField calls write into the
     * caller's map; an unmodifiable map makes them throw UnsupportedOperationException and a null
     * map makes them throw NullPointerException.
     */
    public DefaultScenarioIssueDescriptionBuilder setCustomFields(final Map<Long, ScenarioField<ScenarioIssueCustomField>> customFields) {
        this.customFields = customFields;
        return this;
    }

    /**
     * Adds or replaces a single entry in whichever map is current, either the default HashMap or
     * one given to setCustomFields.
     */
    public DefaultScenarioIssueDescriptionBuilder addCustomField(final long customFieldId, final ScenarioField<ScenarioIssueCustomField> customField)
    {
        // put overwrites an earlier entry with the same id, e.g. adding id 5 twice keeps the
        // second field; the key is not checked against the field's own getCustomFieldId.
        this.customFields.put(customFieldId,customField);
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setOriginalTimeEstimate(final ScenarioField<Long> originalTimeEstimate) {
        this.originalTimeEstimate = originalTimeEstimate;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setOriginalStoryPointsEstimate(final ScenarioField<Double> originalStoryPointsEstimate) {
        this.originalStoryPointsEstimate = originalStoryPointsEstimate;
        return this;
    }

    /**
     * The parameter name differs from the field, but the value is stored in baselineStart.
     */
    public DefaultScenarioIssueDescriptionBuilder setBaselineStart(final ScenarioField<Long> baselineEarliestStart){
        this.baselineStart = baselineEarliestStart;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setBaselineEnd(final ScenarioField<Long> baselineEnd){
        this.baselineEnd = baselineEnd;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setDueDate(ScenarioField<Long> dueDate){
        this.dueDate = dueDate;
        return this;
    }

    public DefaultScenarioIssueDescriptionBuilder setCreated(ScenarioField<Long> created){
        this.created = created;
        return this;
    }
    public DefaultScenarioIssueDescriptionBuilder setAssigneeId(ScenarioField<String> assigneeId){
        this.assigneeId = assigneeId;
        return this;
    }
  
    public DefaultScenarioIssueDescriptionBuilder setPriorityId(ScenarioField<String> priorityId){
        this.priorityId = priorityId;
        return this;
    }

    /**
     * Arguments are positional and several share a type, e.g. teamKey, summary and description are
     * all ScenarioField<String>, so reordering them would still compile but put values in the
     * wrong slots. The order here also differs from the field order, with versionId before
     * laterRelease. The same customFields map instance is passed on every build call, and later
     * addCustomField calls modify that instance.
     */
    public DefaultScenarioIssueDescription build() throws DataValidationException {
        return new DefaultScenarioIssueDescription(
                teamKey, summary, description, storyPointsEstimate,
                timeEstimate, parentId, versionId, projectId, typeId, statusId,
                laterRelease, resources, labels, themeId, skillDistribution, originalSkillDistribution,
                sprintId,earliestStart,components,customFields,originalTimeEstimate,originalStoryPointsEstimate, baselineStart, baselineEnd,
                dueDate, created,assigneeId,priorityId);
    }


}
