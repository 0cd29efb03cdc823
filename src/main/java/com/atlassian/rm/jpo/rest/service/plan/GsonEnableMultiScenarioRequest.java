/*
 * Turns a request to enable multiple scenarios for a plan into the core
 * EnableMultiScenarioRequest. The plan and scenario ids come from the base class. The optional
 * title and colour are wrapped as NullableField values.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.core.NullableField;
import com.atlassian.rm.jpo.core.plan.EnableMultiScenarioRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

public class GsonEnableMultiScenarioRequest extends GsonScenarioRequest
{
    @Expose
    @Nullable
    private String title;

    @Expose
    @Nullable
    private String color;

    @Deprecated // for Gson
    private GsonEnableMultiScenarioRequest()
    {
    }

    /**
     * A missing title or colour leaves the scenario without one.
     */
    public EnableMultiScenarioRequest toSystemRequest() throws DataValidationException
    {
        // Plan and scenario ids are required, and a missing one throws DataValidationException
        // before the request is built. An empty string for title or colour is still passed on as a
        // value.
        return new EnableMultiScenarioRequest(
                Validation.notNull(getPlanId()),
                Validation.notNull(getScenarioId()),
                title == null ? NullableField.empty() : NullableField.withValue(title),
                color == null ? NullableField.empty() : NullableField.withValue(color));
    }
}
