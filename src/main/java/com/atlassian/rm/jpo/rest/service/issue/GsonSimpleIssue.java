/*
 * Flattens a FatIssueStub into one flat JSON issue. It carries identity, project, type and status
 * ids, text fields, people keys, parent, id lists for versions, components and sprints, labels,
 * estimates and timestamps. Outside Gson, fromFatIssueStub is the only way to fill it. It unwraps
 * each Optional on the stub to null, so absent values appear as null fields.
 */
package com.atlassian.rm.jpo.rest.service.issue;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.jpo.env.issues.FatIssueStub;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

public class GsonSimpleIssue implements GsonEntity
{
    @Expose
    private Long id;

    @Expose
    private String key;

    @Expose
    private String summary;

    @Expose
    private Long projectId;

    @Expose
    private String issueTypeId;

    @Expose
    private String statusId;

    @Expose
    @Nullable
    private String description;

    @Expose
    @Nullable
    private String priorityId;

    /**
     * Holds the assignee's key from getAssigneeKey, not a display name; reporter holds a key in
     * the same way.
     */
    @Expose
    @Nullable
    private String assignee;

    @Expose
    @Nullable
    private String reporter;

    @Expose
    @Nullable
    private Long parentId;

    /**
     * The four list fields are always set through GsonLists.newArrayList. fixVersions, components
     * and sprints hold ids, and labels hold the label strings, never resolved objects.
     */
    @Expose
    private GsonArrayList<Long> fixVersions;

    @Expose
    private GsonArrayList<Long> components;

    @Expose
    private GsonArrayList<String> labels;

    @Expose
    private GsonArrayList<Long> sprints;

    /**
     * Double, so fractional story points pass through without rounding.
     */
    @Expose
    @Nullable
    private Double storyPoints;

    @Expose
    @Nullable
    private Long originalEstimate;

    @Expose
    @Nullable
    private Long remainingEstimate;

    @Expose
    @Nullable
    private Long dueDate;

    /**
     * created and updated are copied without Optional unwrapping, unlike dueDate and
     * resolutionDate, which are nullable.
     */
    @Expose
    private Long created;

    @Expose
    private Long updated;

    @Expose
    @Nullable
    private Long resolutionDate;

    private GsonSimpleIssue()
    {
        /* for Gson */
    }

    public static GsonSimpleIssue fromFatIssueStub(final FatIssueStub stub)
    {
        final GsonSimpleIssue issue = new GsonSimpleIssue();
        issue.id = stub.getId();
        issue.key = stub.getKey();
        issue.summary = stub.getSummary();
        issue.projectId = stub.getProjectId();
        issue.issueTypeId = stub.getIssueTypeId();
        issue.statusId = stub.getStatusId();
        // Every Optional getter on the stub maps to null when empty; the other getters are copied
        // as they are.
        issue.description = stub.getDescription().orElse(null);
        issue.priorityId = stub.getPriorityId().orElse(null);
        issue.assignee = stub.getAssigneeKey().orElse(null);
        issue.reporter = stub.getReporterKey().orElse(null);
        issue.parentId = stub.getParentId().orElse(null);
        issue.fixVersions = GsonLists.newArrayList(stub.getFixVersionIds());
        issue.components = GsonLists.newArrayList(stub.getComponentIds());
        issue.labels = GsonLists.newArrayList(stub.getLabels());
        issue.sprints = GsonLists.newArrayList(stub.getSprintIds());
        issue.storyPoints = stub.getStoryPoints().orElse(null);
        issue.originalEstimate = stub.getOriginalEstimate().orElse(null);
        issue.remainingEstimate = stub.getRemainingEstimate().orElse(null);
        issue.dueDate = stub.getDueDate().orElse(null);
        issue.created = stub.getCreated();
        issue.updated = stub.getUpdated();
        issue.resolutionDate = stub.getResolutionDate().orElse(null);
        return issue;
    }
}
