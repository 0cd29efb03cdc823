/*
 * Reads the key of the issue whose links a client asks for.
 */
package com.atlassian.rm.jpo.rest.service.issuelinks;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

public class GsonIssueLinkGetRequest extends GsonScenarioRequest
{
    @Expose
    private String issueKey;

    private GsonIssueLinkGetRequest()
    {
        /* for Gson */
    }

    /**
     * The key is checked on each call rather than when the JSON is parsed, so a missing key
     * surfaces only when this getter runs.
     */
    public String getIssueKey() throws DataValidationException
    {
        return Validation.notNull(issueKey);
    }
}
