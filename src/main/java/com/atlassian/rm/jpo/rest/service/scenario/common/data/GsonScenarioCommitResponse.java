/*
 * Plain holder for the commit outcome, filled by GsonScenarioCommitResponseFactory.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * The outcome of committing a scenario item: {"success": true, "partial": false, "itemKey": "42",
 * "error": null, "change": {...}}. itemKey is the key the item has after the commit (for a partial
 * success the key under which the uncommitted rest stays); error is the error type of a failure.
 */
public class GsonScenarioCommitResponse implements GsonEntity
{
    @Expose
    private boolean success;

    @Expose
    private boolean partial;

    @Expose
    @Nullable
    private String itemKey;

    @Expose
    @Nullable
    private String error;

    /**
     * change is set even for a failed commit, because the factory always builds it from the
     * operation result.
     */
    @Expose
    private GsonScenarioChange change;

    @SuppressWarnings("unused")
    private GsonScenarioCommitResponse()
    {
        /* for Gson */
    }

    /**
     * Package-private, so only classes in this package, such as GsonScenarioCommitResponseFactory,
     * can build it. The values are stored as given, without checks.
     */
    GsonScenarioCommitResponse(final boolean success, final boolean partial, @Nullable final String itemKey,
                               @Nullable final String error, final GsonScenarioChange change)
    {
        this.success = success;
        this.partial = partial;
        this.itemKey = itemKey;
        this.error = error;
        this.change = change;
    }
}
