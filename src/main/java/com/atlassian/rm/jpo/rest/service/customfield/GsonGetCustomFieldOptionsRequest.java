/*
 * Reads one query for a custom field's options, optionally narrowed to a project and an issue
 * type.
 */
package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

public class GsonGetCustomFieldOptionsRequest implements GsonEntity
{
    /**
     * A primitive long, so a request without customFieldId leaves it at 0 instead of null.
     */
    @Expose
    private long customFieldId;

    @Expose
    @Nullable
    private Long projectId;

    /**
     * Held as a String, unlike the numeric projectId.
     */
    @Expose
    @Nullable
    private String issueTypeId;

    private GsonGetCustomFieldOptionsRequest()
    {
        /* for Gson */
    }

    public long getCustomFieldId()
    {
        return customFieldId;
    }

    @Nullable
    public Long getProjectId()
    {
        return projectId;
    }

    @Nullable
    public String getIssueTypeId()
    {
        return issueTypeId;
    }
}
