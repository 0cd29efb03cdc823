/*
 * Reads one field of a scenario change from request JSON; Gson fills value and reset, and callers
 * read them through the two getters.
 */
package com.atlassian.rm.jpo.rest.service.common;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * A field of a scenario change in a request: {"value": v} changes the field to v (null: to no
 * value), {"reset": true} drops the scenario's change of the field. A field left out of the
 * request stays as it is (see ScenarioFieldTransformer).
 */
public class GsonScenarioField<T> implements GsonEntity
{
    @Expose
    @Nullable
    private T value;

    @Expose
    @Nullable
    private Boolean reset;

    private GsonScenarioField()
    {
        /* for Gson */
    }

    @Nullable
    public T getValue()
    {
        // Returns null both when value was sent as null and when it was left out; the two cases
        // can't be told apart here.
        return value;
    }

    /**
     * A missing reset and an explicit false both give false, so only {"reset": true} counts.
     */
    public boolean isReset()
    {
        return reset != null && reset;
    }
}
