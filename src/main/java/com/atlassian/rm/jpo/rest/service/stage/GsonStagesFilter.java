/*
 * Holds a JSON stage lookup body that names a scenario and optional item keys, and turns it into a
 * StageFilter. toFilter reads the plan and scenario ids from the scenario inherited from
 * GsonScenarioRequest, so that scenario must be present in the body.
 */
package com.atlassian.rm.jpo.rest.service.stage;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.stage.data.StageFilter;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.atlassian.rm.jpo.rest.common.PlanAwareGsonEntity;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Request entity for fetching stages for given stage keys.
 * Scenario info can also be specified in the request.
 */
public class GsonStagesFilter extends GsonScenarioRequest implements GsonEntity, PlanAwareGsonEntity
{
    /**
     * Null when the body omits itemKeys, which toFilter passes on as Optional.empty.
     */
    @Expose
    @Nullable
    private List<String> itemKeys;

    GsonStagesFilter()
    {
        /* for Gson */
    }

    public StageFilter toFilter() throws DataValidationException
    {
        // Optional.of throws NullPointerException if the scenario id is null, and build may throw
        // DataValidationException, which toFilter declares.
        return StageFilter
                .StageFilterBuilder
                .builder(getScenario().getPlanId(), Optional.of(getScenario().getScenarioId()))
                .setItemKeys(Optional.ofNullable(itemKeys))
                .build();
    }
}
