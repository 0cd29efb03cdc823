/*
 * Converts the JSON body for a batch skill update into a DefaultBatchScenarioUpdateRequest that
 * applies one ScenarioSkillDescription to every listed item key.
 */
package com.atlassian.rm.jpo.rest.service.skill;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillDescription;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Applies the same changes to skills of a scenario:
 * {"planId": n, "scenarioId": m, "itemKeys": ["12"], "description": {...}}.
 */
public class GsonSkillUpdateRequest extends GsonScenarioRequest
{
    @Expose
    private List<String> itemKeys;

    @Expose
    private GsonSkillDescription description;

    private GsonSkillUpdateRequest()
    {
        /* for Gson */
    }

    public BatchScenarioUpdateRequest<ScenarioSkillDescription> toSystemRequest() throws DataValidationException
    {
        // Both description and itemKeys must be present, and arguments are checked left to right.
        // The keys are copied into a new ArrayList, so the request does not share the list Gson
        // filled; order and duplicates are kept as sent. addToPlan is Optional.empty() for
        // updates.
        return new DefaultBatchScenarioUpdateRequest<>(getScenario(),
                Validation.notNull(description).toSystemDescription(Optional.empty()),
                new ArrayList<>(Validation.notNull(itemKeys)));
    }
}
