/*
 * Turns a batch of version updates into one core BatchVersionUpdateRequest for the request's
 * scenario. Each element becomes a BatchVersionUpdateDescription through its own toSystemRequest.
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

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Several version changes of a scenario, applied in order.
 */
public class GsonBatchUpdateVersionRequest extends GsonScenarioRequest implements GsonEntity, PlanAwareGsonEntity
{
    @Expose
    @Nullable
    private GsonArrayList<GsonVersionUpdateDescription> updates;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonBatchUpdateVersionRequest()
    {
        // for Gson
    }

    public BatchVersionUpdateRequest toSystemRequest() throws DataValidationException
    {
        // Elements are converted in list order, so the descriptions keep the order the client
        // sent.
        final List<BatchVersionUpdateDescription> descriptions = new ArrayList<>();
        // Both the list and each element are checked. The first null or invalid element stops the
        // whole batch with DataValidationException, so no partial request is built. An empty list
        // gives a request with no descriptions.
        for (final GsonVersionUpdateDescription update : Validation.notNull(updates))
        {
            descriptions.add(Validation.notNull(update).toSystemRequest());
        }
        return new BatchVersionUpdateRequest(getScenario(), descriptions);
    }
}
