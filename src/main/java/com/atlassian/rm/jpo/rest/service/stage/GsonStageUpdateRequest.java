/*
 * Converts the JSON body for a batch stage update into a DefaultBatchScenarioUpdateRequest that
 * applies one ScenarioStageDescription to every listed item key.
 */
package com.atlassian.rm.jpo.rest.service.stage;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStageDescription;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the same changes to stages of a scenario:
 * {"planId": n, "scenarioId": m, "itemKeys": ["12"], "description": {...}}.
 */
public class GsonStageUpdateRequest extends GsonScenarioRequest
{
    @Expose
    private List<String> itemKeys;

    @Expose
    private GsonStageDescription description;

    private GsonStageUpdateRequest()
    {
        /* for Gson */
    }

    public BatchScenarioUpdateRequest<ScenarioStageDescription> toSystemRequest() throws DataValidationException
    {
        // Both description and itemKeys must be present. The description is checked and converted
        // before itemKeys is checked, and the keys are copied into a new ArrayList, keeping order
        // and duplicates.
        return new DefaultBatchScenarioUpdateRequest<>(getScenario(),
                Validation.notNull(description).toSystemDescription(),
                new ArrayList<>(Validation.notNull(itemKeys)));
    }
}
