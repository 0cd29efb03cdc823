/*
 * Holds the JSON body that describes changes to one scenario issue and turns it into the core
 * ScenarioIssueDescription. Gson fills the exposed fields, each wrapped in a GsonScenarioField,
 * and same-package code can also build one with the full constructor and read it through the
 * getters. toSystemDescription first rejects a body with no exposed field set. It then passes
 * every field through ScenarioFieldTransformer into DefaultScenarioIssueDescriptionBuilder. Custom
 * fields take a separate path through transformCustomFields, where the caller's
 * CustomFieldValueTransformer converts each raw JsonElement using its custom field id.
 */
package com.atlassian.rm.jpo.rest.service.scenario.issue;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.gson.entities.GsonHashMap;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.jpo.core.customfields.CustomFieldValueTransformer;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.data.ScenarioIssueCustomField;
import com.atlassian.rm.jpo.core.scenario.issue.data.DefaultScenarioIssueDescriptionBuilder;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssueDescription;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.data.DefaultEstimateDistribution;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.DefaultScenarioIssueLabel;
import com.atlassian.rm.jpo.rest.service.common.GsonScenarioField;
import com.atlassian.rm.jpo.rest.service.common.ScenarioFieldTransformer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class GsonScenarioIssueDescription implements GsonEntity {
    @Expose
    @Nullable
    private GsonScenarioField<String> summary;

    @Expose
    @Nullable
    private GsonScenarioField<String> description;

    @Expose
    @Nullable
    private GsonScenarioField<Long> timeEstimate;

    @Expose
    @Nullable
    private GsonScenarioField<Double> storyPoints;

    @Expose
    @Nullable
    private GsonScenarioField<String> team;

    @Expose
    @Nullable
    private GsonScenarioField<GsonArrayList<String>> resources;

    @Expose
    @Nullable
    private GsonScenarioField<GsonArrayList<String>> labels;

    @Expose
    @Nullable
    private GsonScenarioField<String> sprint;

    @Expose
    @Nullable
    private GsonScenarioField<String> parent;

    @Expose
    @Nullable
    private GsonScenarioField<Boolean> laterRelease;

    @Expose
    @Nullable
    private GsonScenarioField<String> versionId;

    @Expose
    @Nullable
    private GsonScenarioField<Long> project;

    @Expose
    @Nullable
    private GsonScenarioField<Long> type;

    @Expose
    @Nullable
    private GsonScenarioField<String> status;

    @Expose
    @Nullable
    private GsonScenarioField<String> theme;

    /**
     * Values of the map are passed to DefaultEstimateDistribution.fromOptional, which builds the
     * estimate distribution from it; the original distribution below is handled the same way.
     */
    @Expose
    @Nullable
    private GsonScenarioField<Map<String, Double>> distribution;

    @Expose
    @Nullable
    private GsonScenarioField<Map<String, Double>> originalDistribution;

    @Expose
    @Nullable
    private GsonScenarioField<Long> earliestStart;

    @Expose
    @Nullable
    private GsonScenarioField<GsonArrayList<Long>> components;

    /**
     * Keyed by the id of the custom field. Values are kept as {@link JsonElement} so any json type can be held.
     * See {@link #transformCustomFields} for the transformation into system values.
     */
    @Expose
    @Nullable
    private GsonHashMap<Long, GsonScenarioField<JsonElement>> customFields;

    @Expose
    @Nullable
    private GsonScenarioField<Long> originalTimeEstimate;

    @Expose
    @Nullable
    private GsonScenarioField<Double> originalStoryPoints;

    @Expose
    @Nullable
    private GsonScenarioField<Long> baselineStart;

    @Expose
    @Nullable
    private GsonScenarioField<Long> baselineEnd;

    @Expose
    @Nullable
    private GsonScenarioField<Long> dueDate;

    @Expose
    @Nullable
    private GsonScenarioField<Long> created;

    @Expose
    @Nullable
    private GsonScenarioField<String> assignee;

    @Expose
    @Nullable
    private GsonScenarioField<String> priority;

    @SuppressWarnings("unused")
    @Deprecated
    private GsonScenarioIssueDescription() {
    }

    /**
     * Parameters are not in field order (laterRelease comes after type, sprint after the two
     * distributions), and many share a type, so a swapped argument still compiles; teamKey is
     * stored in team and skillDistribution and originalSkillDistribution in distribution and
     * originalDistribution.
     */
    GsonScenarioIssueDescription(final GsonScenarioField<String> summary, final GsonScenarioField<String> description,
                                 final GsonScenarioField<Long> timeEstimate, final GsonScenarioField<Double> storyPoints,
                                 final GsonScenarioField<String> teamKey, final GsonScenarioField<GsonArrayList<String>> resources,
                                 final GsonScenarioField<GsonArrayList<String>> labels,
                                 final GsonScenarioField<String> parent, final GsonScenarioField<String> versionId,
                                 final GsonScenarioField<Long> project, final GsonScenarioField<Long> type,
                                 final GsonScenarioField<Boolean> laterRelease,
                                 final GsonScenarioField<String> status, final GsonScenarioField<String> theme,
                                 final GsonScenarioField<Map<String, Double>> skillDistribution,
                                 final GsonScenarioField<Map<String, Double>> originalSkillDistribution,
                                 final GsonScenarioField<String> sprint,
                                 final GsonHashMap<Long, GsonScenarioField<JsonElement>> customFields,
                                 final GsonScenarioField<Long> originalTimeEstimate,
                                 final GsonScenarioField<Double> originalStoryPoints,
                                 final GsonScenarioField<Long> earliestStart,
                                 final GsonScenarioField<Long> baselineStart,
                                 final GsonScenarioField<Long> baselineEnd,
                                 final GsonScenarioField<Long> dueDate,
                                 final GsonScenarioField<Long> created,
                                 final GsonScenarioField<String> assignee,
                                 final GsonScenarioField<String> priority) {
        this.summary = summary;
        this.description = description;
        this.timeEstimate = timeEstimate;
        this.storyPoints = storyPoints;
        this.team = teamKey;
        this.resources = resources;
        this.labels = labels;
        this.parent = parent;
        this.laterRelease = laterRelease;
        this.versionId = versionId;
        this.project = project;
        this.type = type;
        this.status = status;
        this.theme = theme;
        this.distribution = skillDistribution;
        this.originalDistribution = originalSkillDistribution;
        this.sprint = sprint;
        this.customFields = customFields;
        this.originalTimeEstimate = originalTimeEstimate;
        this.originalStoryPoints = originalStoryPoints;
        this.earliestStart = earliestStart;
        this.baselineStart = baselineStart;
        this.baselineEnd = baselineEnd;
        this.dueDate = dueDate;
        this.created = created;
        this.assignee = assignee;
        this.priority = priority;
    }

    GsonScenarioField<String> getSummary() {
        return summary;
    }

    GsonScenarioField<String> getDescription() {
        return description;
    }

    GsonScenarioField<Long> getTimeEstimate() {
        return timeEstimate;
    }

    GsonScenarioField<Double> getStoryPoints() {
        return storyPoints;
    }

    GsonScenarioField<Map<String, Double>> getDistribution() {
        return distribution;
    }

    GsonScenarioField<Map<String, Double>> getOriginalDistribution() {
        return originalDistribution;
    }

    /**
     * Returns the team field; the getter and constructor call it the team key, while the JSON key
     * stays team.
     */
    GsonScenarioField<String> getTeamKey() {
        return team;
    }

    GsonScenarioField<GsonArrayList<String>> getResources() {
        return resources;
    }

    GsonScenarioField<GsonArrayList<String>> getLabels() {
        return labels;
    }

    GsonScenarioField<String> getSprint() {
        return sprint;
    }

    GsonScenarioField<String> getParent() {
        return parent;
    }

    GsonScenarioField<String> getVersionId() {
        return versionId;
    }

    GsonScenarioField<Long> getProject() {
        return project;
    }

    GsonScenarioField<Long> getType() {
        return type;
    }

    GsonScenarioField<Boolean> getLaterRelease() {
        return laterRelease;
    }

    GsonScenarioField<String> getStatus() {
        return status;
    }

    GsonScenarioField<String> getTheme() {
        return theme;
    }

    GsonScenarioField<Long> getEarliestStart() {
        return earliestStart;
    }

    GsonScenarioField<Long> getBaselineStart() {
        return baselineStart;
    }

    GsonScenarioField<Long> getBaselineEnd() {
        return baselineEnd;
    }

    GsonScenarioField<Long> getDueDate() {
        return dueDate;
    }

    GsonScenarioField<Long> getCreated() {
        return created;
    }

    GsonHashMap<Long, GsonScenarioField<JsonElement>> getCustomFields() {
        return customFields;
    }

    GsonScenarioField<Long> getOriginalTimeEstimate() {
        return originalTimeEstimate;
    }

    GsonScenarioField<Double> getOriginalStoryPoints() {
        return originalStoryPoints;
    }

    GsonScenarioField<String> getAssignee() {
        return assignee;
    }

    @Nullable
    public GsonScenarioField<String> getPriority() {
        return priority;
    }

    /**
     * Builds the core description from the request, so every exposed field must be mapped here or
     * it is silently dropped when building.
     */
    @SuppressWarnings("UnnecessaryBoxing")
    ScenarioIssueDescription toSystemDescription(final CustomFieldValueTransformer customFieldValueTransformer)
            throws DataValidationException {
        // Looks reflectively at every @Expose field and fails the call with a validation error
        // when all of them are null, so a body such as {} never reaches the builder.
        Validation.Fields.atLeastOneFieldNotNullByAnnotation(this, GsonScenarioIssueDescription.class, Expose.class);
        // Each field goes in as it is, null included, and ScenarioFieldTransformer decides what an
        // absent field becomes. Fields that need more than copying take a mapper: resources and
        // components are copied into plain ArrayLists, each label string is wrapped in a
        // DefaultScenarioIssueLabel, and a distribution map is wrapped with Optional.ofNullable,
        // so a null map still reaches fromOptional as an empty Optional instead of a null value.
        return DefaultScenarioIssueDescriptionBuilder.builder()
                .setSummary(ScenarioFieldTransformer.transform(summary))
                .setDescription(ScenarioFieldTransformer.transform(description))
                .setTimeEstimate(ScenarioFieldTransformer.transform(timeEstimate))
                .setStoryPointsEstimate(ScenarioFieldTransformer.transform(storyPoints))
                .setTeamKey(ScenarioFieldTransformer.transform(team))
                .setParentId(ScenarioFieldTransformer.transform(parent))
                .setLaterRelease(ScenarioFieldTransformer.transform(laterRelease))
                .setVersionId(ScenarioFieldTransformer.transform(versionId))
                .setProjectId(ScenarioFieldTransformer.transform(project))
                .setTypeId(ScenarioFieldTransformer.transform(type))
                .setStatusId(ScenarioFieldTransformer.transform(status))
                .setThemeId(ScenarioFieldTransformer.transform(theme))
                .setSprintId(ScenarioFieldTransformer.transform(sprint))
                .setResources(ScenarioFieldTransformer.transform(resources, ArrayList::new))
                .setLabels(ScenarioFieldTransformer.transform(labels,
                        x -> x.stream().map(DefaultScenarioIssueLabel::new).collect(Collectors.toList())))
                .setSkillDistribution(ScenarioFieldTransformer.transform(distribution,
                        x -> DefaultEstimateDistribution.fromOptional(Optional.ofNullable(x))))
                .setOriginalSkillDistribution(ScenarioFieldTransformer.transform(originalDistribution,
                        x -> DefaultEstimateDistribution.fromOptional(Optional.ofNullable(x))))
                .setEarliestStart(ScenarioFieldTransformer.transform(earliestStart))
                .setOriginalTimeEstimate(ScenarioFieldTransformer.transform(originalTimeEstimate))
                .setOriginalStoryPointsEstimate(ScenarioFieldTransformer.transform(originalStoryPoints))
                .setBaselineStart(ScenarioFieldTransformer.transform(baselineStart))
                .setBaselineEnd(ScenarioFieldTransformer.transform(baselineEnd))
                .setDueDate(ScenarioFieldTransformer.transform(dueDate))
                .setComponents(ScenarioFieldTransformer.transform(components, ArrayList::new))
                .setCustomFields(transformCustomFields(customFields, customFieldValueTransformer))
                .setCreated(ScenarioFieldTransformer.transform(created))
                .setAssigneeId(ScenarioFieldTransformer.transform(assignee))
                .setPriorityId(ScenarioFieldTransformer.transform(priority))
                .build();
    }

    /**
     * Produces one entry per custom field id. Each value is a GsonScenarioField whose JsonElement
     * goes through ScenarioFieldTransformer with a mapper that hands both the id and the element
     * to customFieldValueTransformer. For example, a body holding ids 10001 and 10002 yields a map
     * with those two keys, each transformed with its own id. The only caller passes the
     * customFields field itself.
     */
    private Map<Long, ScenarioField<ScenarioIssueCustomField>> transformCustomFields(final Map<Long, GsonScenarioField<JsonElement>> customfields,
                                                                                     final CustomFieldValueTransformer customFieldValueTransformer)
            throws DataValidationException {
        // A HashMap, so the output keeps no order of ids, matching the GsonHashMap it is read
        // from.
        final Map<Long, ScenarioField<ScenarioIssueCustomField>> transformedCustomFields = new HashMap<>();
        // Without custom fields in the body the loop is skipped and the map stays empty.
        if (customFields != null) {
            for (final Long customFieldId : customFields.keySet()) {
                transformedCustomFields.put(customFieldId, ScenarioFieldTransformer
                        .transform(customfields.get(customFieldId),
                                jsonElement -> customFieldValueTransformer.transform(customFieldId, jsonElement)));
            }
        }
        return transformedCustomFields;  // no custom fields -> empty map rather than null
    }
}
