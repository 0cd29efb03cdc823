/*
 * Reads which items' links to delete in a scenario, optionally narrowed to one link, and builds a
 * BatchScenarioIssueLinkDeleteRequest.
 */
package com.atlassian.rm.jpo.rest.service.issuelinks;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.BatchScenarioIssueLinkDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.IssueLinkData;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

public class GsonIssueLinkDeleteRequest extends GsonScenarioRequest
{
    @Expose
    private List<String> itemKeys;

    @Expose
    @Nullable
    private GsonIssueLinkData issueLinkData;

    private GsonIssueLinkDeleteRequest()
    {
        /* for Gson */
    }

    public BatchScenarioIssueLinkDeleteRequest toSystemRequest() throws DataValidationException
    {
        // A missing issueLinkData becomes Optional.empty. Otherwise it is converted first, so an
        // exception from toSystemData is raised before itemKeys is checked.
        final Optional<IssueLinkData> linkData = issueLinkData == null
                ? Optional.empty()
                : Optional.of(issueLinkData.toSystemData());
        // itemKeys must be present; the scenario comes from the inherited getScenario.
        return new BatchScenarioIssueLinkDeleteRequest(getScenario(), Validation.notNull(itemKeys), linkData);
    }
}
