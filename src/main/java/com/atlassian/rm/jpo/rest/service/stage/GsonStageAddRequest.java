/*
 * Converts the JSON body for creating a stage into a ScenarioAddRequest of a
 * ScenarioStageDescription, for the scenario taken from GsonScenarioRequest.
 */
package com.atlassian.rm.jpo.rest.service.stage;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStageDescription;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

/**
 * Adds a new stage to a scenario: {"planId": n, "scenarioId": m, "description": {"title": ...}}.
 */
public class GsonStageAddRequest extends GsonScenarioRequest
{
    @Expose
    private GsonStageDescription description;

    /**
     * Protected, unlike the other request constructors, so GsonStageAddWithAssociatedSkillsRequest
     * can extend this class.
     */
    protected GsonStageAddRequest()
    {
        /* for Gson */
    }

    public ScenarioAddRequest<ScenarioStageDescription> toSystemRequest() throws DataValidationException
    {
        // The description must be present; it goes through Validation.notNull before conversion.
        return new ScenarioAddRequest<>(getScenario(), Validation.notNull(description).toSystemDescription());
    }
}
