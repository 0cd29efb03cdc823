/*
 * Holds the partial theme fields a client sends and converts them to a core
 * ScenarioThemeDescription. Each GsonScenarioField goes through
 * ScenarioFieldTransformer.transform, and addToPlan is wrapped in an Optional that is empty when
 * the field is omitted. The add request and the update request for themes both convert their
 * description through this class.
 */
package com.atlassian.rm.jpo.rest.service.theme;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioThemeDescription;
import com.atlassian.rm.jpo.rest.service.common.GsonScenarioField;
import com.atlassian.rm.jpo.rest.service.common.ScenarioFieldTransformer;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Theme fields sent by the front end; a field left out stays as it is. addToPlan says whether
 * the theme joins the plan on commit.
 */
public class GsonThemeDescription implements GsonEntity
{
    @Expose
    @Nullable
    private GsonScenarioField<String> title;
    @Expose
    @Nullable
    private GsonScenarioField<String> color;
    @Expose
    @Nullable
    private GsonScenarioField<Double> weight;
    @Expose
    @Nullable
    private Boolean addToPlan;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonThemeDescription()
    {
        // for Gson
    }

    /**
     * Callable only from this package, where the theme add and update requests use it; a failure
     * in any transform surfaces as DataValidationException.
     */
    ScenarioThemeDescription toSystemRequest() throws DataValidationException
    {
        return new ScenarioThemeDescription(
                ScenarioFieldTransformer.transform(title),
                ScenarioFieldTransformer.transform(color),
                ScenarioFieldTransformer.transform(weight),
                Optional.ofNullable(addToPlan));
    }
}
