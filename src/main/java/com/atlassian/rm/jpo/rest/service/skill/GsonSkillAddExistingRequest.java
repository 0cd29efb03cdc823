/*
 * Turns the JSON body for adding a shared skill into a ScenarioSkillAddExistingRequest. The
 * scenario comes from GsonScenarioRequest and skillId must be present. The optional description is
 * converted with its add-to-plan flag set to true.
 */
package com.atlassian.rm.jpo.rest.service.skill;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillAddExistingRequest;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillDescription;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Adds a shared skill to the plan in a scenario:
 * {"planId": n, "scenarioId": m, "skillId": 3, "description": {"stage": ..., "weight": ...}}. The
 * description is optional; a title in it is ignored, the shared skill keeps its own.
 */
public class GsonSkillAddExistingRequest extends GsonScenarioRequest
{
    @Expose
    private Long skillId;

    @Expose
    @Nullable
    private GsonSkillDescription description;

    private GsonSkillAddExistingRequest()
    {
        /* for Gson */
    }

    public ScenarioSkillAddExistingRequest toSystemRequest() throws DataValidationException
    {
        // A missing description stays Optional.empty rather than becoming an empty description. A
        // given one is built with addToPlan Optional.of(TRUE); the plain add and update requests
        // pass Optional.empty() instead.
        final Optional<ScenarioSkillDescription> systemDescription = description == null
                ? Optional.empty()
                : Optional.of(description.toSystemDescription(Optional.of(Boolean.TRUE)));
        // skillId goes through Validation.notNull, so the request is never built with a missing
        // skill id.
        return new ScenarioSkillAddExistingRequest(getScenario(), Validation.notNull(skillId), systemDescription);
    }
}
