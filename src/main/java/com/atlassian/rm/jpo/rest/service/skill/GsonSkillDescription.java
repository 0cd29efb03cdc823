/*
 * Holds the optional per-field changes of a skill request and turns them into a
 * DefaultScenarioSkillDescription. Each GsonScenarioField goes through
 * ScenarioFieldTransformer.transform, and the caller chooses the addToPlan flag, so add,
 * add-existing and update requests share one JSON shape.
 */
package com.atlassian.rm.jpo.rest.service.skill;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.skill.data.DefaultScenarioSkillDescription;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillDescription;
import com.atlassian.rm.jpo.rest.service.common.GsonScenarioField;
import com.atlassian.rm.jpo.rest.service.common.ScenarioFieldTransformer;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * The skill values of a request: {"title": {...}, "stage": {...}, "weight": {...}}. A field left
 * out stays unchanged; the stage is the item key of a plan stage.
 */
public class GsonSkillDescription implements GsonEntity
{
    /**
     * Each field is nullable, so a key left out of the JSON reaches ScenarioFieldTransformer as
     * null.
     */
    @Expose
    @Nullable
    private GsonScenarioField<String> title;

    @Expose
    @Nullable
    private GsonScenarioField<String> stage;

    @Expose
    @Nullable
    private GsonScenarioField<Double> weight;

    private GsonSkillDescription()
    {
        /* for Gson */
    }

    /**
     * Package-private, so only classes in this package build descriptions. The argument order is
     * title, stage, weight, then addToPlan.
     */
    ScenarioSkillDescription toSystemDescription(final Optional<Boolean> addToPlan) throws DataValidationException
    {
        return new DefaultScenarioSkillDescription(ScenarioFieldTransformer.transform(title),
                ScenarioFieldTransformer.transform(stage),
                ScenarioFieldTransformer.transform(weight),
                addToPlan);
    }
}
