package com.atlassian.rm.jpo.rest.service.issuelinks;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

/**
 * Asks for the dependency links of one issue (by item key) in a scenario.
 */
public class GsonIssueLinkGetRequest extends GsonScenarioRequest
{
    @Expose
    private String issueKey;

    /**
     * For Gson.
     */
    @Deprecated
    private GsonIssueLinkGetRequest()
    {
    }

    public String getIssueKey() throws DataValidationException
    {
        return Validation.notNull(issueKey);
    }
}
