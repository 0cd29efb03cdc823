/*
 * Builds the outgoing JSON view of an issue's fields from an IssueDescription in one static
 * factory. Most fields pass straight through GsonValueField.fromCoreEntity; two kinds need
 * reshaping first and go through convert, which maps the value inside a defined field before
 * wrapping it: estimate distributions become their plain maps and issue links become GsonIssueLink
 * lists. Custom fields are not value-wrapped; each is rendered to a JsonElement by the given
 * transformer. Only team, the baselines and the links have getters.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.gson.entities.GsonValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.atlassian.rm.jpo.basics.issue.IssueCustomField;
import com.atlassian.rm.jpo.basics.issue.IssueDescription;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;
import com.atlassian.rm.jpo.core.customfields.CustomFieldValueTransformer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * JSON form of an issue's fields. Each field is left out when it is undefined (not loaded, or for
 * originals not changed by the scenario), and is {"value": ...} otherwise, null standing for no
 * value. Custom fields are keyed by custom field id.
 */
public class GsonIssueDescription implements GsonEntity
{
    @Expose private GsonValueField<String> summary;
    @Expose private GsonValueField<String> description;
    @Expose private GsonValueField<String> parent;
    @Expose private GsonValueField<String> lexoRank;
    @Expose private GsonValueField<Boolean> laterRelease;
    @Expose private GsonValueField<List<String>> fixVersions;
    @Expose private GsonValueField<Long> timeEstimate;
    @Expose private GsonValueField<Double> storyPoints;
    @Expose private GsonValueField<Long> timeSpent;
    /**
     * Some names differ from their sources: team is filled from getTeamKey and type from
     * getTypeId.
     */
    @Expose private GsonValueField<String> team;
    @Expose private GsonValueField<String> status;
    @Expose private GsonValueField<Long> projectId;
    @Expose private GsonValueField<Long> type;
    @Expose private GsonValueField<String> sprint;
    @Expose private GsonValueField<List<String>> completedSprints;
    @Expose private GsonValueField<String> assignee;
    @Expose private GsonValueField<Boolean> excluded;
    @Expose private GsonValueField<List<String>> resources;
    @Expose private GsonValueField<List<String>> labels;
    @Expose private GsonValueField<List<String>> themes;
    @Expose private GsonValueField<List<Long>> components;
    /**
     * Both distributions hold only the map taken from EstimateDistribution, not the distribution
     * object itself.
     */
    @Expose private GsonValueField<Map<String, Double>> distribution;
    @Expose private GsonValueField<Map<String, Double>> originalDistribution;
    @Expose private GsonValueField<Long> earliestStart;
    /**
     * Unlike the other fields, a plain map with no value wrapper; it stays null when the issue has
     * no custom fields.
     */
    @Expose private Map<String, JsonElement> customFields;
    @Expose private GsonValueField<Long> originalTimeEstimate;
    @Expose private GsonValueField<Double> originalStoryPoints;
    @Expose private GsonValueField<Long> baselineStart;
    @Expose private GsonValueField<Long> baselineEnd;
    @Expose private GsonValueField<Long> dueDate;
    @Expose private GsonValueField<Long> created;
    @Expose private GsonValueField<String> priority;
    /**
     * Links go out as GsonIssueLink objects rather than core links.
     */
    @Expose private GsonValueField<List<GsonIssueLink>> issueLinks;

    private GsonIssueDescription()
    {
        /* for Gson */
    }

    /**
     * The transformer is consulted only for custom fields; every other field comes from the
     * description alone.
     */
    static GsonIssueDescription fromIssueDescription(final IssueDescription description,
                                                     final CustomFieldValueTransformer customFieldValueTransformer)
    {
        final GsonIssueDescription gson = new GsonIssueDescription();
        gson.summary = GsonValueField.fromCoreEntity(description.getSummary());
        gson.description = GsonValueField.fromCoreEntity(description.getDescription());
        gson.parent = GsonValueField.fromCoreEntity(description.getParent());
        gson.lexoRank = GsonValueField.fromCoreEntity(description.getLexoRank());
        gson.laterRelease = GsonValueField.fromCoreEntity(description.isLaterRelease());
        gson.fixVersions = GsonValueField.fromCoreEntity(description.getFixVersions());
        gson.timeEstimate = GsonValueField.fromCoreEntity(description.getTimeEstimate());
        gson.storyPoints = GsonValueField.fromCoreEntity(description.getStoryPoints());
        gson.timeSpent = GsonValueField.fromCoreEntity(description.getTimeSpent());
        gson.team = GsonValueField.fromCoreEntity(description.getTeamKey());
        gson.status = GsonValueField.fromCoreEntity(description.getStatus());
        gson.projectId = GsonValueField.fromCoreEntity(description.getProjectId());
        gson.type = GsonValueField.fromCoreEntity(description.getTypeId());
        gson.sprint = GsonValueField.fromCoreEntity(description.getSprint());
        gson.completedSprints = GsonValueField.fromCoreEntity(description.getCompletedSprints());
        gson.assignee = GsonValueField.fromCoreEntity(description.getAssignee());
        gson.excluded = GsonValueField.fromCoreEntity(description.getExcluded());
        gson.resources = GsonValueField.fromCoreEntity(description.getResources());
        gson.labels = GsonValueField.fromCoreEntity(description.getLabels());
        gson.themes = GsonValueField.fromCoreEntity(description.getThemes());
        gson.components = GsonValueField.fromCoreEntity(description.getComponents());
        // The distribution is reduced to its map by getDistribution before wrapping; an undefined
        // field stays null through convert.
        gson.distribution = convert(description.getEstimateDistribution(), EstimateDistribution::getDistribution);
        gson.originalDistribution = convert(description.getOriginalEstimateDistribution(), EstimateDistribution::getDistribution);
        gson.earliestStart = GsonValueField.fromCoreEntity(description.getEarliestStart());
        // Skipping an empty collection leaves customFields null instead of an empty object.
        if (!description.getCustomFields().isEmpty())
        {
            // LinkedHashMap keeps the description's custom field order in the output.
            gson.customFields = new LinkedHashMap<>();
            for (IssueCustomField customField : description.getCustomFields())
            {
                // Keys are the ids as decimal strings, e.g. id 10010 becomes "10010"; a repeated
                // id overwrites the earlier entry.
                gson.customFields.put(String.valueOf(customField.getCustomFieldId()),
                        customFieldValueTransformer.toJson(customField));
            }
        }
        gson.originalTimeEstimate = GsonValueField.fromCoreEntity(description.getOriginalTimeEstimate());
        gson.originalStoryPoints = GsonValueField.fromCoreEntity(description.getOriginalStoryPoints());
        gson.baselineStart = GsonValueField.fromCoreEntity(description.getBaselineStart());
        gson.baselineEnd = GsonValueField.fromCoreEntity(description.getBaselineEnd());
        gson.dueDate = GsonValueField.fromCoreEntity(description.getDueDate());
        gson.created = GsonValueField.fromCoreEntity(description.getCreated());
        gson.priority = GsonValueField.fromCoreEntity(description.getPriority());
        // Each SimpleIssueLink is copied into a new list in link order; an empty link list gives a
        // defined field holding an empty list.
        gson.issueLinks = convert(description.getIssueLinks(), links ->
        {
            final List<GsonIssueLink> list = new ArrayList<>();
            for (SimpleIssueLink link : links)
            {
                list.add(new GsonIssueLink(link));
            }
            return list;
        });
        return gson;
    }

    /**
     * Three outcomes: an undefined field gives null, a defined field without a value is re-created
     * as defined and empty, and a present value is converted and wrapped.
     */
    private static <S, T> GsonValueField<T> convert(final ValueField<S> field, final Function<S, T> conversion)
    {
        if (!field.isDefined())
        {
            return null;
        }
        // Optional.map skips the conversion for an empty value, so the conversion never sees null.
        final Optional<T> value = field.getValue().map(conversion);
        try
        {
            // Re-wrapping is needed because the converted type T differs from S, so the original
            // field cannot be reused.
            return GsonValueField.fromCoreEntity(ValueField.createDefined(value));
        }
        catch (DataValidationException e)
        {
            // createDefined rejects only a null Optional, which map never returns.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Getters hand back the field objects as stored; issueLinks is null when the links were
     * undefined.
     */
    public GsonValueField<String> getTeam()
    {
        return team;
    }

    public GsonValueField<Long> getBaselineStart()
    {
        return baselineStart;
    }

    public GsonValueField<Long> getBaselineEnd()
    {
        return baselineEnd;
    }

    public GsonValueField<List<GsonIssueLink>> getIssueLinks()
    {
        return issueLinks;
    }

    /**
     * JSON form of a link of the issue: {"id", "sourceId", "targetId", "type"}.
     */
    public static final class GsonIssueLink implements GsonEntity
    {
        /**
         * The three string ids are item keys taken from the link; only type is numeric.
         */
        @Expose private String id;
        @Expose private String sourceId;
        @Expose private String targetId;
        @Expose private Long type;

        private GsonIssueLink()
        {
            /* for Gson */
        }

        /**
         * Package-private so the enclosing factory builds the links; it copies the link's item
         * keys and its type id.
         */
        GsonIssueLink(final SimpleIssueLink link)
        {
            this.id = link.getItemKey();
            this.sourceId = link.getSourceItemKey();
            this.targetId = link.getTargetItemKey();
            this.type = link.getLinkType();
        }
    }
}
