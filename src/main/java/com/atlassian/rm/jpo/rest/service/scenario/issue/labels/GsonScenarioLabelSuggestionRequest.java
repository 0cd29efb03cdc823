/*
 * Holds the parsed JSON body of a label suggestion request: the scenario fields inherited from
 * GsonScenarioRequest plus an optional search text and result limit, each handed out as an
 * Optional.
 */
package com.atlassian.rm.jpo.rest.service.scenario.issue.labels;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.atlassian.rm.jpo.rest.common.PlanAwareGsonEntity;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Gson POJO to parse the request for scenario label suggestions.
 * 
 */
public class GsonScenarioLabelSuggestionRequest extends GsonScenarioRequest implements GsonEntity, PlanAwareGsonEntity
{

    @Expose
    @Nullable
    private String query;

    @Expose
    @Nullable
    private Integer limit;

    /**
     * The private no-argument constructor means instances come only from reflective
     * deserialization, and any field the JSON omits stays null.
     */
    @Deprecated
    private GsonScenarioLabelSuggestionRequest()
    {
    }

    public Optional<String> getQuery()
    {
        return Optional.ofNullable(query);
    }

    public Optional<Integer> getLimit()
    {
        return Optional.ofNullable(limit);
    }

}
