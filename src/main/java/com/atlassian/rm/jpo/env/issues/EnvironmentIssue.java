/*
 * Describes one create or update request, where each getter says whether and how a field is
 * written. Plain Optional fields can only be set or left alone, while NullableField fields can
 * also be cleared. A present set replaces the whole collection.
 */
package com.atlassian.rm.jpo.env.issues;

import com.atlassian.rm.common.core.NullableField;
import com.atlassian.rm.jpo.env.customfields.GenericCustomField;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * The values to write to an issue of the environment. An absent value is left as it is (on create:
 * left empty); a present NullableField sets the value, or clears it when it is empty.
 */
public interface EnvironmentIssue
{
    /**
     * The issue to update; absent for an issue to create.
     */
    Optional<Long> getId();

    Optional<Long> getProjectId();

    Optional<String> getIssueTypeId();

    Optional<String> getSummary();

    /**
     * The status to move the issue to; one of its project's statuses.
     */
    Optional<String> getStatusId();

    Optional<NullableField<String>> getDescription();

    Optional<NullableField<String>> getPriorityId();

    Optional<NullableField<String>> getAssigneeKey();

    /**
     * A sub-task created with no parent, or with a parent in another project, is rejected by
     * createIssue.
     */
    Optional<NullableField<Long>> getParentId();

    Optional<Set<Long>> getFixVersionIds();

    Optional<Set<Long>> getComponentIds();

    Optional<Set<String>> getLabels();

    Optional<NullableField<Long>> getSprintId();

    /**
     * To clear story points, use an empty NullableField; a NullableField holding 0.0 writes the
     * value zero.
     */
    Optional<NullableField<Double>> getStoryPoints();

    /**
     * In seconds.
     */
    Optional<NullableField<Long>> getOriginalEstimate();

    /**
     * In seconds.
     */
    Optional<NullableField<Long>> getRemainingEstimate();

    /**
     * Epoch millis.
     */
    Optional<NullableField<Long>> getDueDate();

    /**
     * The custom fields to write; fields not listed are left as they are.
     */
    List<GenericCustomField> getCustomFields();
}
