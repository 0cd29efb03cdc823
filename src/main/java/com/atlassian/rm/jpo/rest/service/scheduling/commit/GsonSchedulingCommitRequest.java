/*
 * Commit body: the inherited scenario plus the calculation to commit. calculationId may be missing
 * and is then returned as null, so callers must handle that case.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.commit;

import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * Asks to commit a calculation to its scenario: {"planId", "scenarioId", "calculationId"}.
 */
public class GsonSchedulingCommitRequest extends GsonScenarioRequest
{
    @Expose
    @Nullable
    private Long calculationId;

    private GsonSchedulingCommitRequest()
    {
        /* for Gson */
    }

    @Nullable
    public Long getCalculationId()
    {
        return calculationId;
    }
}
