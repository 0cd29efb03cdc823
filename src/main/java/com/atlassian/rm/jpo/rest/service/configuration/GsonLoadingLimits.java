/*
 * Reports the three loading limits to the client: the absolute issue count, the hierarchy issue
 * count and the project count. Each limit comes with its default, so the client can tell which
 * value applies.
 */
package com.atlassian.rm.jpo.rest.service.configuration;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * Each limit, null while unset, is followed by its default.
 */
public class GsonLoadingLimits implements GsonEntity
{
    @Expose
    @Nullable
    private Long absoluteIssueLimit;

    @Expose
    private Long absoluteIssueLimitDefault;

    @Expose
    @Nullable
    private Long hierarchyIssueLimit;

    @Expose
    private Long hierarchyIssueLimitDefault;

    @Expose
    @Nullable
    private Long projectLimit;

    @Expose
    private Long projectLimitDefault;

    @Deprecated // for Gson
    private GsonLoadingLimits()
    {
    }

    /**
     * Arguments come in value and default pairs, in field order. For example, (null, d, h, dh, p,
     * dp) tells the client that the absolute issue limit is unset with default d, while the
     * hierarchy and project limits are set to h and p.
     */
    public GsonLoadingLimits(@Nullable final Long absoluteIssueLimit,
                             final Long absoluteIssueLimitDefault,
                             @Nullable final Long hierarchyIssueLimit,
                             final Long hierarchyIssueLimitDefault,
                             @Nullable final Long projectLimit,
                             final Long projectLimitDefault)
    {
        this.absoluteIssueLimit = absoluteIssueLimit;
        this.absoluteIssueLimitDefault = absoluteIssueLimitDefault;
        this.hierarchyIssueLimit = hierarchyIssueLimit;
        this.hierarchyIssueLimitDefault = hierarchyIssueLimitDefault;
        this.projectLimit = projectLimit;
        this.projectLimitDefault = projectLimitDefault;
    }
}
