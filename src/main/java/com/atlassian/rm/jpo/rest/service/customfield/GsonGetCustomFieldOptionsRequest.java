package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * Asks for the options of one custom field, optionally in the context of a project and issue type.
 */
public class GsonGetCustomFieldOptionsRequest implements GsonEntity
{
    @Expose
    private long customFieldId;

    @Expose
    @Nullable
    private Long projectId;

    @Expose
    @Nullable
    private String issueTypeId;

    /**
     * For Gson.
     */
    @Deprecated
    private GsonGetCustomFieldOptionsRequest()
    {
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
