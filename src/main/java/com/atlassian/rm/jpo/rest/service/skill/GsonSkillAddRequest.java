/*
 * Converts the JSON body for creating a new skill into a ScenarioAddRequest of a
 * ScenarioSkillDescription, taking the scenario from GsonScenarioRequest.
 */
package com.atlassian.rm.jpo.rest.service.skill;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillDescription;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import java.util.Optional;

/**
 * Adds a new skill to a scenario: {"planId": n, "scenarioId": m, "description": {"title": ...}}.
 */
public class GsonSkillAddRequest extends GsonScenarioRequest
{
    @Expose
    private GsonSkillDescription description;

    private GsonSkillAddRequest()
    {
        /* for Gson */
    }

    public ScenarioAddRequest<ScenarioSkillDescription> toSystemRequest() throws DataValidationException
    {
        // The description is required and goes through Validation.notNull first. addToPlan is
        // Optional.empty() here; among these requests, only GsonSkillAddExistingRequest passes
        // TRUE.
        return new ScenarioAddRequest<>(getScenario(),
                Validation.notNull(description).toSystemDescription(Optional.empty()));
    }
}
