package com.atlassian.rm.jpo.env.issues;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

/**
 * An issue with the fields the plugin shows beside its identity.
 */
public final class FatIssueStub extends IssueStub
{
    private final Optional<String> description;
    private final Optional<String> priorityId;
    private final Optional<String> assigneeKey;
    private final Optional<String> reporterKey;
    private final Optional<Long> parentId;
    private final Set<Long> fixVersionIds;
    private final Set<Long> componentIds;
    private final Set<String> labels;
    private final List<Long> sprintIds;
    private final Optional<Double> storyPoints;
    private final Optional<Long> originalEstimate;
    private final Optional<Long> remainingEstimate;
    private final Optional<Long> dueDate;
    private final long created;
    private final long updated;
    private final Optional<Long> resolutionDate;

    private FatIssueStub(final Builder builder)
    {
        super(builder.id, builder.key, builder.summary, builder.projectId, builder.issueTypeId, builder.statusId);
        this.description = builder.description;
        this.priorityId = builder.priorityId;
        this.assigneeKey = builder.assigneeKey;
        this.reporterKey = builder.reporterKey;
        this.parentId = builder.parentId;
        this.fixVersionIds = ImmutableSet.copyOf(builder.fixVersionIds);
        this.componentIds = ImmutableSet.copyOf(builder.componentIds);
        this.labels = ImmutableSet.copyOf(builder.labels);
        this.sprintIds = ImmutableList.copyOf(builder.sprintIds);
        this.storyPoints = builder.storyPoints;
        this.originalEstimate = builder.originalEstimate;
        this.remainingEstimate = builder.remainingEstimate;
        this.dueDate = builder.dueDate;
        this.created = builder.created;
        this.updated = builder.updated;
        this.resolutionDate = builder.resolutionDate;
    }

    public static Builder builder(final long id, final String key, final String summary, final long projectId,
                                  final String issueTypeId, final String statusId)
    {
        return new Builder(id, key, summary, projectId, issueTypeId, statusId);
    }

    public Optional<String> getDescription()
    {
        return description;
    }

    public Optional<String> getPriorityId()
    {
        return priorityId;
    }

    public Optional<String> getAssigneeKey()
    {
        return assigneeKey;
    }

    public Optional<String> getReporterKey()
    {
        return reporterKey;
    }

    /**
     * The parent issue: the issue of a sub-task, or the epic of a story.
     */
    public Optional<Long> getParentId()
    {
        return parentId;
    }

    public Set<Long> getFixVersionIds()
    {
        return fixVersionIds;
    }

    public Set<Long> getComponentIds()
    {
        return componentIds;
    }

    public Set<String> getLabels()
    {
        return labels;
    }

    /**
     * The sprints the issue was in, oldest first; the last one is its current sprint.
     */
    public List<Long> getSprintIds()
    {
        return sprintIds;
    }

    public Optional<Double> getStoryPoints()
    {
        return storyPoints;
    }

    /**
     * The original time estimate, in seconds.
     */
    public Optional<Long> getOriginalEstimate()
    {
        return originalEstimate;
    }

    /**
     * The remaining time estimate, in seconds.
     */
    public Optional<Long> getRemainingEstimate()
    {
        return remainingEstimate;
    }

    /**
     * Epoch millis.
     */
    public Optional<Long> getDueDate()
    {
        return dueDate;
    }

    public long getCreated()
    {
        return created;
    }

    public long getUpdated()
    {
        return updated;
    }

    public Optional<Long> getResolutionDate()
    {
        return resolutionDate;
    }

    public static final class Builder
    {
        private final long id;
        private final String key;
        private final String summary;
        private final long projectId;
        private final String issueTypeId;
        private final String statusId;
        private Optional<String> description = Optional.empty();
        private Optional<String> priorityId = Optional.empty();
        private Optional<String> assigneeKey = Optional.empty();
        private Optional<String> reporterKey = Optional.empty();
        private Optional<Long> parentId = Optional.empty();
        private Set<Long> fixVersionIds = ImmutableSet.of();
        private Set<Long> componentIds = ImmutableSet.of();
        private Set<String> labels = ImmutableSet.of();
        private List<Long> sprintIds = ImmutableList.of();
        private Optional<Double> storyPoints = Optional.empty();
        private Optional<Long> originalEstimate = Optional.empty();
        private Optional<Long> remainingEstimate = Optional.empty();
        private Optional<Long> dueDate = Optional.empty();
        private long created;
        private long updated;
        private Optional<Long> resolutionDate = Optional.empty();

        private Builder(final long id, final String key, final String summary, final long projectId,
                        final String issueTypeId, final String statusId)
        {
            this.id = id;
            this.key = key;
            this.summary = summary;
            this.projectId = projectId;
            this.issueTypeId = issueTypeId;
            this.statusId = statusId;
        }

        public Builder setDescription(final Optional<String> description)
        {
            this.description = description;
            return this;
        }

        public Builder setPriorityId(final Optional<String> priorityId)
        {
            this.priorityId = priorityId;
            return this;
        }

        public Builder setAssigneeKey(final Optional<String> assigneeKey)
        {
            this.assigneeKey = assigneeKey;
            return this;
        }

        public Builder setReporterKey(final Optional<String> reporterKey)
        {
            this.reporterKey = reporterKey;
            return this;
        }

        public Builder setParentId(final Optional<Long> parentId)
        {
            this.parentId = parentId;
            return this;
        }

        public Builder setFixVersionIds(final Set<Long> fixVersionIds)
        {
            this.fixVersionIds = fixVersionIds;
            return this;
        }

        public Builder setComponentIds(final Set<Long> componentIds)
        {
            this.componentIds = componentIds;
            return this;
        }

        public Builder setLabels(final Set<String> labels)
        {
            this.labels = labels;
            return this;
        }

        public Builder setSprintIds(final List<Long> sprintIds)
        {
            this.sprintIds = sprintIds;
            return this;
        }

        public Builder setStoryPoints(final Optional<Double> storyPoints)
        {
            this.storyPoints = storyPoints;
            return this;
        }

        public Builder setOriginalEstimate(final Optional<Long> originalEstimate)
        {
            this.originalEstimate = originalEstimate;
            return this;
        }

        public Builder setRemainingEstimate(final Optional<Long> remainingEstimate)
        {
            this.remainingEstimate = remainingEstimate;
            return this;
        }

        public Builder setDueDate(final Optional<Long> dueDate)
        {
            this.dueDate = dueDate;
            return this;
        }

        public Builder setCreated(final long created)
        {
            this.created = created;
            return this;
        }

        public Builder setUpdated(final long updated)
        {
            this.updated = updated;
            return this;
        }

        public Builder setResolutionDate(final Optional<Long> resolutionDate)
        {
            this.resolutionDate = resolutionDate;
            return this;
        }

        public FatIssueStub build()
        {
            return new FatIssueStub(this);
        }
    }
}
