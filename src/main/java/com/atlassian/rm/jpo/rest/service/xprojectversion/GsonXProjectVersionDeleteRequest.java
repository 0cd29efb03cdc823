/*
 * Carries a JSON request to delete cross-project items in a scenario, with optional version item
 * keys, and converts it into the core batch delete request.
 */
package com.atlassian.rm.jpo.rest.service.xprojectversion;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.BatchXProjectVersionDeleteRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.atlassian.rm.jpo.rest.common.PlanAwareGsonEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nullable;

public class GsonXProjectVersionDeleteRequest extends GsonScenarioRequest implements GsonEntity, PlanAwareGsonEntity
{
    @Expose
    protected GsonArrayList<String> itemKeys;

    @Expose
    @Nullable
    protected GsonArrayList<String> versionItemKeys;

    protected GsonXProjectVersionDeleteRequest()
    {
    }

    public BatchXProjectVersionDeleteRequest toSystemRequest() throws DataValidationException
    {
        // Only versionItemKeys is defaulted to an empty list. itemKeys is passed through as
        // received, so an omitted itemKeys reaches the core request as null.
        return new BatchXProjectVersionDeleteRequest(getScenario(), itemKeys, getEmptyIfNull(versionItemKeys));
    }

    /**
     * Same null-to-empty helper as the add request's, which passes a present list through
     * uncopied.
     */
    private <T> Collection<T> getEmptyIfNull(@Nullable GsonArrayList<T> list)
    {
        if (list == null)
        {
            return new ArrayList<>();
        }
        return list;
    }
}
