/*
 * Reads a request to add a link between two items of a scenario and turns it into a
 * ScenarioIssueLinkAddRequest.
 */
package com.atlassian.rm.jpo.rest.service.issuelinks;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLinkAddRequest;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLinkDescription;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

public class GsonIssueLinkAddRequest extends GsonScenarioRequest
{
    @Expose
    private String sourceItemKey;

    @Expose
    private String targetItemKey;

    @Expose
    private Long type;

    private GsonIssueLinkAddRequest()
    {
        /* for Gson */
    }

    public ScenarioIssueLinkAddRequest toSystemRequest() throws DataValidationException
    {
        // Only the link type is checked here. It is wrapped with ScenarioField.createChanged as
        // the changed value of the link description, while the two item keys pass unchecked to the
        // system request.
        return new ScenarioIssueLinkAddRequest(getScenario(), sourceItemKey, targetItemKey,
                new ScenarioIssueLinkDescription(ScenarioField.createChanged(Validation.notNull(type))));
    }
}
