/*
 * Converts the JSON body for a batch sprint update into a DefaultBatchScenarioUpdateRequest of a
 * DefaultScenarioSprintDescription. The nested GsonSprintDescription only holds three optional
 * GsonScenarioField values. toSystemRequest reads those private fields directly, which Java allows
 * because the holder is nested in this class. Each field goes through
 * ScenarioFieldTransformer.transform, and the one description applies to every listed item key.
 */
package com.atlassian.rm.jpo.rest.service.sprint;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.sprint.data.DefaultScenarioSprintDescription;
import com.atlassian.rm.jpo.core.scenario.sprint.data.ScenarioSprintDescription;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.atlassian.rm.jpo.rest.service.common.GsonScenarioField;
import com.atlassian.rm.jpo.rest.service.common.ScenarioFieldTransformer;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Changes sprints in a scenario: {"planId": n, "scenarioId": m, "itemKeys": ["1"],
 * "description": {"title": {...}, "startDate": {...}, "endDate": {...}}} (dates in epoch millis).
 */
public class GsonScenarioSprintUpdateRequest extends GsonScenarioRequest
{
    @Expose
    private List<String> itemKeys;

    @Expose
    private GsonSprintDescription description;

    private GsonScenarioSprintUpdateRequest()
    {
        /* for Gson */
    }

    public BatchScenarioUpdateRequest<ScenarioSprintDescription> toSystemRequest() throws DataValidationException
    {
        // The description must be present before any of its fields is read; each field inside it
        // may still be null.
        final GsonSprintDescription values = Validation.notNull(description);
        // The argument order is title, start date, end date. The itemKeys list is copied into a
        // new ArrayList, keeping order and duplicates as sent.
        return new DefaultBatchScenarioUpdateRequest<>(getScenario(),
                new DefaultScenarioSprintDescription(ScenarioFieldTransformer.transform(values.title),
                        ScenarioFieldTransformer.transform(values.startDate),
                        ScenarioFieldTransformer.transform(values.endDate)),
                new ArrayList<>(Validation.notNull(itemKeys)));
    }

    /**
     * The sprint values of the request; a field left out stays unchanged.
     */
    private static class GsonSprintDescription implements GsonEntity
    {
        @Expose
        @Nullable
        private GsonScenarioField<String> title;

        /**
         * Dates travel as Long epoch millis inside the field, the same form GsonSprint writes them
         * in.
         */
        @Expose
        @Nullable
        private GsonScenarioField<Long> startDate;

        @Expose
        @Nullable
        private GsonScenarioField<Long> endDate;

        private GsonSprintDescription()
        {
            /* for Gson */
        }
    }
}
