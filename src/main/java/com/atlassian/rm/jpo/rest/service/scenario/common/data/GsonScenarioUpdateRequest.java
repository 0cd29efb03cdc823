/*
 * Turns a partial scenario update into an UpdateScenarioRequest. Each attribute sits in a
 * GsonNullableField wrapper, so an omitted attribute, which leaves the wrapper null, can be told
 * apart from a wrapper that carries a null value.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.rest.entities.GsonNullableField;
import com.atlassian.rm.jpo.core.scenario.UpdateScenarioRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * Changes what a scenario is called and shown by: {"planId": n, "scenarioId": m, "title":
 * {"value": "..."}, "description": {"value": null}}. An attribute left out stays as it is.
 */
public class GsonScenarioUpdateRequest extends GsonScenarioRequest
{
    @Expose
    @Nullable
    private GsonNullableField<String> title;

    @Expose
    @Nullable
    private GsonNullableField<String> description;

    @Expose
    @Nullable
    private GsonNullableField<String> color;

    private GsonScenarioUpdateRequest()
    {
        /* for Gson */
    }

    public UpdateScenarioRequest toSystemRequest() throws DataValidationException
    {
        // The scenario id is required and is checked with Validation.notNull. Each wrapper goes
        // through GsonNullableField.toSystemField as it is, null included.
        return UpdateScenarioRequest.create(Validation.notNull(getScenarioId()),
                GsonNullableField.toSystemField(title),
                GsonNullableField.toSystemField(description),
                GsonNullableField.toSystemField(color));
    }
}
