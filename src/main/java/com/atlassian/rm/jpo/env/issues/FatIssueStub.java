/*
 * Full snapshot of an issue as read from the environment. It extends IssueStub, which holds id,
 * key, summary, project, type and status, and adds the fields a plan works with plus created,
 * updated and resolution times. Single values that may be unset are Optionals, and multi-valued
 * fields are plain collections. Every field is final and the collections are copied into Guava
 * immutable collections, so no caller can change a stub once it is built. EnvironmentIssue
 * describes what to write, whereas this class holds what was read, so its set fields are never
 * absent.
 */
package com.atlassian.rm.jpo.env.issues;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

public final class FatIssueStub extends IssueStub
{
    private final Optional<String> description;
    private final Optional<String> priorityId;
    private final Optional<String> assigneeKey;
    private final Optional<String> reporterKey;
    private final Optional<Long> parentId;
    /**
     * Plain sets rather than Optionals: an empty set means the issue has none.
     */
    private final Set<Long> fixVersionIds;
    private final Set<Long> componentIds;
    private final Set<String> labels;
    /**
     * A list, not a set, because order carries meaning. For example, [3, 5, 9] means the issue
     * passed through sprints 3 and 5 and is now in sprint 9.
     */
    private final List<Long> sprintIds;
    private final Optional<Double> storyPoints;
    /**
     * Same unit as the estimates of EnvironmentIssue; for example, 28800 is eight hours.
     */
    private final Optional<Long> originalEstimate;
    private final Optional<Long> remainingEstimate;
    private final Optional<Long> dueDate;
    /**
     * created and updated are always present as plain longs, while resolutionDate is optional.
     */
    private final long created;
    private final long updated;
    private final Optional<Long> resolutionDate;

    public FatIssueStub(final long id, final String key, final String summary, final long projectId, final String issueTypeId,
                        final String statusId, final Optional<String> description, final Optional<String> priorityId,
                        final Optional<String> assigneeKey, final Optional<String> reporterKey, final Optional<Long> parentId,
                        final Set<Long> fixVersionIds, final Set<Long> componentIds, final Set<String> labels,
                        final List<Long> sprintIds, final Optional<Double> storyPoints, final Optional<Long> originalEstimate,
                        final Optional<Long> remainingEstimate, final Optional<Long> dueDate, final long created,
                        final long updated, final Optional<Long> resolutionDate)
    {
        // Java requires the IssueStub fields to be set first, before this class's own fields.
        super(id, key, summary, projectId, issueTypeId, statusId);
        this.description = description;
        this.priorityId = priorityId;
        this.assigneeKey = assigneeKey;
        this.reporterKey = reporterKey;
        this.parentId = parentId;
        // ImmutableSet.copyOf keeps the given set's iteration order and throws
        // NullPointerException for a null collection or element.
        this.fixVersionIds = ImmutableSet.copyOf(fixVersionIds);
        this.componentIds = ImmutableSet.copyOf(componentIds);
        this.labels = ImmutableSet.copyOf(labels);
        // ImmutableList keeps order and duplicates, so the sprint history stays exactly as given.
        this.sprintIds = ImmutableList.copyOf(sprintIds);
        this.storyPoints = storyPoints;
        this.originalEstimate = originalEstimate;
        this.remainingEstimate = remainingEstimate;
        this.dueDate = dueDate;
        this.created = created;
        this.updated = updated;
        this.resolutionDate = resolutionDate;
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
}
