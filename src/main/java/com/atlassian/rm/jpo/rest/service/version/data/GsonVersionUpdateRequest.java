/*
 * Turns a single version update into the same core BatchVersionUpdateRequest type that the batch
 * form builds, by wrapping one BatchVersionUpdateDescription in a one-element list.
 */
package com.atlassian.rm.jpo.rest.service.version.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.jpo.core.version.data.BatchVersionUpdateDescription;
import com.atlassian.rm.jpo.core.version.data.BatchVersionUpdateRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.atlassian.rm.jpo.rest.common.PlanAwareGsonEntity;
import com.google.gson.annotations.Expose;

import java.util.Collections;

import javax.annotation.Nullable;

/**
 * One change for several versions of a scenario (the older form of the batch update).
 */
public class GsonVersionUpdateRequest extends GsonScenarioRequest implements GsonEntity, PlanAwareGsonEntity
{
    @Expose
    @Nullable
    private GsonArrayList<String> itemKeys;
    @Expose
    @Nullable
    private GsonVersionDescription description;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonVersionUpdateRequest()
    {
        // for Gson
    }

    public BatchVersionUpdateRequest toSystemRequest() throws DataValidationException
    {
        // Collections.singletonList gives an immutable one-element list. The item keys are checked
        // before the description, and if either is missing no request is built.
        return new BatchVersionUpdateRequest(getScenario(), Collections.singletonList(
                new BatchVersionUpdateDescription(Validation.notNull(itemKeys), Validation.notNull(description).toSystemRequest())));
    }
}
