/*
 * Holds the optional per-field changes of a stage request and turns them into a
 * DefaultScenarioStageDescription, passing each GsonScenarioField through
 * ScenarioFieldTransformer.transform.
 */
package com.atlassian.rm.jpo.rest.service.stage;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.stage.data.DefaultScenarioStageDescription;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStageDescription;
import com.atlassian.rm.jpo.rest.service.common.GsonScenarioField;
import com.atlassian.rm.jpo.rest.service.common.ScenarioFieldTransformer;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * The stage values of a request: {"title": {...}, "weight": {...}, "color": {...}}. A field left
 * out stays unchanged.
 */
public class GsonStageDescription implements GsonEntity
{
    /**
     * Nullable, so a key left out of the JSON reaches the transformer as null.
     */
    @Expose
    @Nullable
    private GsonScenarioField<String> title;

    @Expose
    @Nullable
    private GsonScenarioField<Double> weight;

    @Expose
    @Nullable
    private GsonScenarioField<String> color;

    private GsonStageDescription()
    {
        /* for Gson */
    }

    /**
     * Package-private, so only classes in this package call it. The argument order is title,
     * weight, color, with no add-to-plan flag, unlike the skill description.
     */
    ScenarioStageDescription toSystemDescription() throws DataValidationException
    {
        return new DefaultScenarioStageDescription(ScenarioFieldTransformer.transform(title),
                ScenarioFieldTransformer.transform(weight),
                ScenarioFieldTransformer.transform(color));
    }
}
