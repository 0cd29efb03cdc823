/*
 * Response that pairs a program id with each plan's backlog, keyed by plan id.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * The backlogs of a program's plans: {"programId", "plans": {planId: backlog}}.
 */
public class GsonProgramBacklogResponse implements GsonEntity
{
    @Expose
    private Long programId;

    /**
     * Gson writes the Long keys as JSON object keys in string form, e.g. 42 becomes "42".
     */
    @Expose
    private Map<Long, GsonBacklogResponse> plans;

    private GsonProgramBacklogResponse()
    {
        /* for Gson */
    }

    public GsonProgramBacklogResponse(final Long programId, final Map<Long, GsonBacklogResponse> plans)
    {
        this.programId = programId;
        // Stores the given map itself without copying.
        this.plans = plans;
    }
}
