/*
 * Turns the JSON body of a sprint lookup into a SprintsForItemKeysGetRequest for the scenario
 * taken from GsonScenarioRequest.
 */
package com.atlassian.rm.jpo.rest.service.sprint;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.sprint.data.SprintsForItemKeysGetRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Asks for sprints as a scenario sees them: {"planId": n, "scenarioId": m, "itemKeys": ["1"]}.
 */
public class GsonGetSprintsForIdsRequest extends GsonScenarioRequest
{
    @Expose
    private List<String> itemKeys;

    private GsonGetSprintsForIdsRequest()
    {
        /* for Gson */
    }

    public SprintsForItemKeysGetRequest toSystemRequest() throws DataValidationException
    {
        // itemKeys must be present. Copying into a LinkedHashSet drops repeated keys while keeping
        // first-seen order, so ["2", "1", "2"] becomes [2, 1].
        return new SprintsForItemKeysGetRequest(getScenario(), new LinkedHashSet<>(Validation.notNull(itemKeys)));
    }
}
