/*
 * Copies a core IssueStub into its Gson form; TRANSFORMATION is the only way to build one outside
 * Gson, since both constructors are private.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.issues.IssueStub;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

/**
 * JSON form of a Jira issue's identity: {"id", "key", "summary", "projectId", "issueTypeId",
 * "statusId"}.
 */
public class GsonIssueStub implements GsonEntity
{
    public static final Function<IssueStub, GsonIssueStub> TRANSFORMATION = GsonIssueStub::new;

    @Expose private Long id;
    @Expose private String key;
    @Expose private String summary;
    @Expose private Long projectId;
    /**
     * Issue type and status ids are strings here, while the issue and project ids are Longs.
     */
    @Expose private String issueTypeId;
    @Expose private String statusId;

    private GsonIssueStub()
    {
        /* for Gson */
    }

    private GsonIssueStub(final IssueStub stub)
    {
        // Fields are copied one to one as given, with no null checks.
        this.id = stub.getId();
        this.key = stub.getKey();
        this.summary = stub.getSummary();
        this.projectId = stub.getProjectId();
        this.issueTypeId = stub.getIssueTypeId();
        this.statusId = stub.getStatusId();
    }
}
