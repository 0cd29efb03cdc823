/*
 * Turns a batch theme update into a core request that applies one converted GsonThemeDescription
 * to every listed theme item key, in the scenario that GsonScenarioRequest supplies.
 */
package com.atlassian.rm.jpo.rest.service.theme;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioThemeDescription;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.atlassian.rm.jpo.rest.common.PlanAwareGsonEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Applies the same change to several themes of a scenario.
 */
public class GsonThemeUpdateRequest extends GsonScenarioRequest implements GsonEntity, PlanAwareGsonEntity
{
    @Expose
    @Nullable
    private List<String> itemKeys;
    @Expose
    @Nullable
    private GsonThemeDescription description;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonThemeUpdateRequest()
    {
        // for Gson
    }

    public BatchScenarioUpdateRequest<ScenarioThemeDescription> toSystemRequest() throws DataValidationException
    {
        // Arguments are evaluated left to right, so the description is checked and converted
        // before itemKeys is checked. The keys are copied into a new ArrayList, so later changes
        // to the list Gson filled do not reach the core request. An empty key list passes through
        // as it is.
        return new DefaultBatchScenarioUpdateRequest<>(getScenario(), Validation.notNull(description).toSystemRequest(),
                new ArrayList<>(Validation.notNull(itemKeys)));
    }
}
