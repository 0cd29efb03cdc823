/*
 * Collects a batch change of issue links in a scenario, as read by Gson, and turns it into the
 * core BatchScenarioIssueLinkUpdateRequest. The scenario comes from the base class. The link type
 * goes through ScenarioFieldTransformer, and the nested link data is converted only when the
 * client sent it.
 */
package com.atlassian.rm.jpo.rest.service.issuelinks;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.BatchScenarioIssueLinkUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.IssueLinkData;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLinkDescription;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.atlassian.rm.jpo.rest.service.common.GsonScenarioField;
import com.atlassian.rm.jpo.rest.service.common.ScenarioFieldTransformer;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

public class GsonIssueLinkUpdateRequest extends GsonScenarioRequest
{
    @Expose
    private List<String> itemKeys;

    @Expose
    @Nullable
    private GsonScenarioField<Long> type;

    @Expose
    @Nullable
    private GsonIssueLinkData issueLinkData;

    private GsonIssueLinkUpdateRequest()
    {
        /* for Gson */
    }

    /**
     * Item keys are required: a missing itemKeys list is rejected through Validation.notNull. The
     * type is handed to ScenarioFieldTransformer even when it is null.
     */
    public BatchScenarioIssueLinkUpdateRequest toSystemRequest() throws DataValidationException
    {
        // A missing issueLinkData becomes Optional.empty instead of an error. Link data may be
        // left out, while the item keys may not.
        final Optional<IssueLinkData> linkData = issueLinkData == null
                ? Optional.empty()
                : Optional.of(issueLinkData.toSystemData());
        return new BatchScenarioIssueLinkUpdateRequest(getScenario(),
                new ScenarioIssueLinkDescription(ScenarioFieldTransformer.transform(type)),
                Validation.notNull(itemKeys), linkData);
    }
}
