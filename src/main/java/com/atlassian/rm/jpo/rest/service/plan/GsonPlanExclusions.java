/*
 * Lists what a plan leaves out: versions by string id, and statuses, issue types and status
 * categories by numeric id.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GsonPlanExclusions implements GsonEntity
{
    @Expose
    private List<String> excludedVersions;

    @Expose
    private List<Long> excludedStatuses;

    @Expose
    private List<Long> excludedIssueTypes;

    @Expose
    private List<Long> excludedStatusCategories;

    @Deprecated // for Gson
    private GsonPlanExclusions()
    {
    }

    /**
     * Keeps the given lists as passed, with no copying or null checks.
     */
    public GsonPlanExclusions(final List<String> excludedVersions,
                              final List<Long> excludedStatuses,
                              final List<Long> excludedIssueTypes,
                              final List<Long> excludedStatusCategories)
    {
        this.excludedVersions = excludedVersions;
        this.excludedStatuses = excludedStatuses;
        this.excludedIssueTypes = excludedIssueTypes;
        this.excludedStatusCategories = excludedStatusCategories;
    }
}
