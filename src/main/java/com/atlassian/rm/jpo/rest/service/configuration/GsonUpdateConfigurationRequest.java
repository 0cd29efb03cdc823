/*
 * Reads a client's changes to the three loading limits and turns them into an
 * UpdateConfigurationRequest. Each limit arrives as a GsonNullableField so that a missing key
 * stays distinct from an explicit null.
 */
package com.atlassian.rm.jpo.rest.service.configuration;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.rest.entities.GsonNullableField;
import com.atlassian.rm.jpo.core.configuration.UpdateConfigurationRequest;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * A missing limit stays, {"value": null} resets it to its default.
 */
public class GsonUpdateConfigurationRequest implements GsonEntity
{
    /**
     * Null when the key is absent from the request; the same holds for the other two limits.
     */
    @Expose
    @Nullable
    private GsonNullableField<Long> absoluteIssueLimit;

    @Expose
    @Nullable
    private GsonNullableField<Long> hierarchyIssueLimit;

    @Expose
    @Nullable
    private GsonNullableField<Long> projectLimit;

    @Deprecated // for Gson
    private GsonUpdateConfigurationRequest()
    {
    }

    public UpdateConfigurationRequest toSystemRequest() throws DataValidationException
    {
        // The three fields go in the order absolute, hierarchy, project, which must match the
        // constructor's parameters. All three are Long, so a swap would still compile and would
        // move a limit to the wrong setting.
        return new UpdateConfigurationRequest(
                GsonNullableField.toSystemField(absoluteIssueLimit),
                GsonNullableField.toSystemField(hierarchyIssueLimit),
                GsonNullableField.toSystemField(projectLimit));
    }
}
