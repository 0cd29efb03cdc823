/*
 * Builds immutable EnvironmentIssue values that describe what to write to one issue. Get a builder
 * from builder(), call any of the chained setters, then call build(). Every field starts absent
 * (Optional.empty, or an empty custom field list), so a setter that is never called leaves that
 * value of the issue alone. build() passes the builder to the private DefaultEnvironmentIssue
 * constructor, which copies each field reference once. Setter calls made afterwards replace
 * builder fields and do not reach issues already built, so one builder can produce several issues
 * in turn.
 */
package com.atlassian.rm.jpo.env.issues;

import com.atlassian.rm.common.core.NullableField;
import com.atlassian.rm.jpo.env.customfields.GenericCustomField;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

public final class DefaultEnvironmentIssueBuilder
{
    private Optional<Long> id = Optional.empty();
    private Optional<Long> projectId = Optional.empty();
    private Optional<String> issueTypeId = Optional.empty();
    private Optional<String> summary = Optional.empty();
    private Optional<String> statusId = Optional.empty();
    /**
     * These are three-state fields. For example, setDescription(Optional.empty()) keeps the
     * current text, a present but empty NullableField clears it, and a present NullableField
     * holding text replaces it.
     */
    private Optional<NullableField<String>> description = Optional.empty();
    private Optional<NullableField<String>> priorityId = Optional.empty();
    private Optional<NullableField<String>> assigneeKey = Optional.empty();
    private Optional<NullableField<Long>> parentId = Optional.empty();
    /**
     * Set fields have only two states. Absent leaves the values unchanged, while a present empty
     * set writes an empty set of fix versions.
     */
    private Optional<Set<Long>> fixVersionIds = Optional.empty();
    private Optional<Set<Long>> componentIds = Optional.empty();
    private Optional<Set<String>> labels = Optional.empty();
    private Optional<NullableField<Long>> sprintId = Optional.empty();
    private Optional<NullableField<Double>> storyPoints = Optional.empty();
    private Optional<NullableField<Long>> originalEstimate = Optional.empty();
    private Optional<NullableField<Long>> remainingEstimate = Optional.empty();
    private Optional<NullableField<Long>> dueDate = Optional.empty();
    /**
     * Defaults to an empty immutable list rather than being optional, so a built issue never holds
     * a null list and an untouched builder writes no custom fields.
     */
    private List<GenericCustomField> customFields = ImmutableList.of();

    /**
     * Private, so the only way to get a builder is builder().
     */
    private DefaultEnvironmentIssueBuilder()
    {
    }

    public static DefaultEnvironmentIssueBuilder builder()
    {
        return new DefaultEnvironmentIssueBuilder();
    }

    /**
     * Each setter replaces the stored value and returns this so calls can be chained. Passing
     * Optional.empty() puts the field back to its default.
     */
    public DefaultEnvironmentIssueBuilder setId(final Optional<Long> id)
    {
        this.id = id;
        return this;
    }

    public DefaultEnvironmentIssueBuilder setProjectId(final Optional<Long> projectId)
    {
        this.projectId = projectId;
        return this;
    }

    public DefaultEnvironmentIssueBuilder setIssueTypeId(final Optional<String> issueTypeId)
    {
        this.issueTypeId = issueTypeId;
        return this;
    }

    public DefaultEnvironmentIssueBuilder setSummary(final Optional<String> summary)
    {
        this.summary = summary;
        return this;
    }

    public DefaultEnvironmentIssueBuilder setStatusId(final Optional<String> statusId)
    {
        this.statusId = statusId;
        return this;
    }

    public DefaultEnvironmentIssueBuilder setDescription(final Optional<NullableField<String>> description)
    {
        this.description = description;
        return this;
    }

    public DefaultEnvironmentIssueBuilder setPriorityId(final Optional<NullableField<String>> priorityId)
    {
        this.priorityId = priorityId;
        return this;
    }

    public DefaultEnvironmentIssueBuilder setAssigneeKey(final Optional<NullableField<String>> assigneeKey)
    {
        this.assigneeKey = assigneeKey;
        return this;
    }

    public DefaultEnvironmentIssueBuilder setParentId(final Optional<NullableField<Long>> parentId)
    {
        this.parentId = parentId;
        return this;
    }

    public DefaultEnvironmentIssueBuilder setFixVersionIds(final Optional<Set<Long>> fixVersionIds)
    {
        // A present set is copied into an ImmutableSet, so changes the caller makes to its own set
        // later don't reach the built issue. An absent Optional stays absent.
        this.fixVersionIds = fixVersionIds.map(ImmutableSet::copyOf);
        return this;
    }

    public DefaultEnvironmentIssueBuilder setComponentIds(final Optional<Set<Long>> componentIds)
    {
        // Same copy as setFixVersionIds.
        this.componentIds = componentIds.map(ImmutableSet::copyOf);
        return this;
    }

    public DefaultEnvironmentIssueBuilder setLabels(final Optional<Set<String>> labels)
    {
        // Same copy as setFixVersionIds; the copy keeps the caller's iteration order.
        this.labels = labels.map(ImmutableSet::copyOf);
        return this;
    }

    public DefaultEnvironmentIssueBuilder setSprintId(final Optional<NullableField<Long>> sprintId)
    {
        this.sprintId = sprintId;
        return this;
    }

    public DefaultEnvironmentIssueBuilder setStoryPoints(final Optional<NullableField<Double>> storyPoints)
    {
        this.storyPoints = storyPoints;
        return this;
    }

    /**
     * Estimates are in seconds; for example, two hours is 7200.
     */
    public DefaultEnvironmentIssueBuilder setOriginalEstimate(final Optional<NullableField<Long>> originalEstimate)
    {
        this.originalEstimate = originalEstimate;
        return this;
    }

    public DefaultEnvironmentIssueBuilder setRemainingEstimate(final Optional<NullableField<Long>> remainingEstimate)
    {
        this.remainingEstimate = remainingEstimate;
        return this;
    }

    /**
     * Epoch millis; for example, 86400000 is one day after the epoch.
     */
    public DefaultEnvironmentIssueBuilder setDueDate(final Optional<NullableField<Long>> dueDate)
    {
        this.dueDate = dueDate;
        return this;
    }

    public DefaultEnvironmentIssueBuilder setCustomFields(final List<GenericCustomField> customFields)
    {
        // Copied so the built issue's list cannot change. ImmutableList.copyOf throws
        // NullPointerException for a null list or null element.
        this.customFields = ImmutableList.copyOf(customFields);
        return this;
    }

    /**
     * Can be called more than once. Each call makes a new issue from the builder's field values at
     * that moment.
     */
    public EnvironmentIssue build()
    {
        return new DefaultEnvironmentIssue(this);
    }

    /**
     * The built value: it holds only final fields taken from the builder and returns each of them
     * unchanged from its getter.
     */
    private static final class DefaultEnvironmentIssue implements EnvironmentIssue
    {
        private final Optional<Long> id;
        private final Optional<Long> projectId;
        private final Optional<String> issueTypeId;
        private final Optional<String> summary;
        private final Optional<String> statusId;
        private final Optional<NullableField<String>> description;
        private final Optional<NullableField<String>> priorityId;
        private final Optional<NullableField<String>> assigneeKey;
        private final Optional<NullableField<Long>> parentId;
        private final Optional<Set<Long>> fixVersionIds;
        private final Optional<Set<Long>> componentIds;
        private final Optional<Set<String>> labels;
        private final Optional<NullableField<Long>> sprintId;
        private final Optional<NullableField<Double>> storyPoints;
        private final Optional<NullableField<Long>> originalEstimate;
        private final Optional<NullableField<Long>> remainingEstimate;
        private final Optional<NullableField<Long>> dueDate;
        private final List<GenericCustomField> customFields;

        /**
         * Copies references, not contents. This is enough because the setters or the defaults have
         * already made the sets and list immutable.
         */
        private DefaultEnvironmentIssue(final DefaultEnvironmentIssueBuilder builder)
        {
            this.id = builder.id;
            this.projectId = builder.projectId;
            this.issueTypeId = builder.issueTypeId;
            this.summary = builder.summary;
            this.statusId = builder.statusId;
            this.description = builder.description;
            this.priorityId = builder.priorityId;
            this.assigneeKey = builder.assigneeKey;
            this.parentId = builder.parentId;
            this.fixVersionIds = builder.fixVersionIds;
            this.componentIds = builder.componentIds;
            this.labels = builder.labels;
            this.sprintId = builder.sprintId;
            this.storyPoints = builder.storyPoints;
            this.originalEstimate = builder.originalEstimate;
            this.remainingEstimate = builder.remainingEstimate;
            this.dueDate = builder.dueDate;
            this.customFields = builder.customFields;
        }

        @Override
        public Optional<Long> getId()
        {
            return id;
        }

        @Override
        public Optional<Long> getProjectId()
        {
            return projectId;
        }

        @Override
        public Optional<String> getIssueTypeId()
        {
            return issueTypeId;
        }

        @Override
        public Optional<String> getSummary()
        {
            return summary;
        }

        @Override
        public Optional<String> getStatusId()
        {
            return statusId;
        }

        @Override
        public Optional<NullableField<String>> getDescription()
        {
            return description;
        }

        @Override
        public Optional<NullableField<String>> getPriorityId()
        {
            return priorityId;
        }

        @Override
        public Optional<NullableField<String>> getAssigneeKey()
        {
            return assigneeKey;
        }

        @Override
        public Optional<NullableField<Long>> getParentId()
        {
            return parentId;
        }

        @Override
        public Optional<Set<Long>> getFixVersionIds()
        {
            return fixVersionIds;
        }

        @Override
        public Optional<Set<Long>> getComponentIds()
        {
            return componentIds;
        }

        @Override
        public Optional<Set<String>> getLabels()
        {
            return labels;
        }

        @Override
        public Optional<NullableField<Long>> getSprintId()
        {
            return sprintId;
        }

        @Override
        public Optional<NullableField<Double>> getStoryPoints()
        {
            return storyPoints;
        }

        @Override
        public Optional<NullableField<Long>> getOriginalEstimate()
        {
            return originalEstimate;
        }

        @Override
        public Optional<NullableField<Long>> getRemainingEstimate()
        {
            return remainingEstimate;
        }

        @Override
        public Optional<NullableField<Long>> getDueDate()
        {
            return dueDate;
        }

        @Override
        public List<GenericCustomField> getCustomFields()
        {
            return customFields;
        }
    }
}
