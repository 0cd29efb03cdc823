/*
 * Turns a deserialized issue source update into the core UpdateIssueSourceRequest, taking the plan
 * id from the base class.
 */
package com.atlassian.rm.jpo.rest.service.issuesource;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.issuesource.UpdateIssueSourceRequest;
import com.atlassian.rm.jpo.rest.common.GsonPlanRequest;
import com.google.gson.annotations.Expose;

public class GsonIssueSourceUpdateRequest extends GsonPlanRequest
{
    @Expose
    private GsonIssueSource source;

    @Deprecated // for Gson
    private GsonIssueSourceUpdateRequest()
    {
    }

    public UpdateIssueSourceRequest toSystemRequest() throws DataValidationException
    {
        // Checked first so that a missing source gives a validation error, not a
        // NullPointerException on source.getId() below.
        Validation.notNull(source);
        // The plan id must be present as well. The source id is passed on without a check.
        return new UpdateIssueSourceRequest(Validation.notNull(getPlanId()), source.getId(), source.toIssueSourceDescription());
    }
}
