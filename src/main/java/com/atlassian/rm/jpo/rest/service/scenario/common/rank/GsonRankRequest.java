/*
 * Converts a rank body into one RankRequest for the inherited scenario, turning each operation
 * into a description while keeping the list order.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.rank;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.rank.data.RankOperationDescription;
import com.atlassian.rm.jpo.core.rank.data.RankRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranks items of a scenario: {"planId": n, "scenarioId": m, "operations": [...]}; the operations
 * run in their order.
 */
public class GsonRankRequest extends GsonScenarioRequest
{
    @Expose
    private List<GsonRankOperation> operations;

    private GsonRankRequest()
    {
        /* for Gson */
    }

    public RankRequest toSystemRequest() throws DataValidationException
    {
        final List<RankOperationDescription> descriptions = new ArrayList<>();
        // A missing operations list or a null element is rejected. The first invalid operation
        // aborts the whole conversion, so no partial request is built.
        for (final GsonRankOperation operation : Validation.notNull(operations))
        {
            descriptions.add(Validation.notNull(operation).toSystemDescription());
        }
        return new RankRequest(getScenario(), descriptions);
    }
}
