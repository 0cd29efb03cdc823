/*
 * Carries a JSON request to update cross-project items in a scenario. It holds a required
 * description, the item keys to update and an optional single version update description.
 * toSystemRequest converts it into the core batch update request.
 */
package com.atlassian.rm.jpo.rest.service.xprojectversion;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.BatchXProjectVersionUpdateRequest;
import com.atlassian.rm.jpo.core.version.data.BatchVersionUpdateDescription;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.atlassian.rm.jpo.rest.common.PlanAwareGsonEntity;
import com.atlassian.rm.jpo.rest.service.version.data.GsonVersionUpdateDescription;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class GsonXProjectVersionUpdateRequest extends GsonScenarioRequest implements GsonEntity, PlanAwareGsonEntity
{
    @Expose
    private GsonScenarioXProjectVersionDescription description;
    @Expose
    private GsonArrayList<String> itemKeys;
    @Expose
    @Nullable
    private GsonVersionUpdateDescription versions;

    @SuppressWarnings("UnusedDeclaration") // For entity building
    @Deprecated
    private GsonXProjectVersionUpdateRequest()
    {
    }

    public BatchXProjectVersionUpdateRequest toSystemRequest() throws DataValidationException
    {
        // The core request takes a list of version update descriptions, but this request holds at
        // most one. The list therefore has one entry, or none when versions is null.
        List<BatchVersionUpdateDescription> versionUpdateDescriptions = new ArrayList<>();
        if (versions != null)
        {
            versionUpdateDescriptions.add(versions.toSystemRequest());
        }
        // The scenario is resolved before Validation.notNull rejects a missing description.
        // itemKeys is passed through unchanged, including when it is null.
        return new BatchXProjectVersionUpdateRequest(
            getScenario(),
            itemKeys,
            Validation.notNull(description).toSystemRequest(),
            versionUpdateDescriptions
        );

    }

    public GsonScenarioXProjectVersionDescription getDescription()
    {
        return description;
    }

    /**
     * Returns the field itself, which is null when the JSON omitted it.
     */
    public GsonArrayList<String> getItemKeys()
    {
        return itemKeys;
    }
}
