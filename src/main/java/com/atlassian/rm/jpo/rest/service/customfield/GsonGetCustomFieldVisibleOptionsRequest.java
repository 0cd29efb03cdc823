package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the options of several custom fields that apply to any of the given projects (all
 * projects when none are given).
 */
public class GsonGetCustomFieldVisibleOptionsRequest implements GsonEntity
{
    @Expose
    private GsonArrayList<Long> customFieldIds;

    @Expose
    private GsonArrayList<Long> projectIds;

    /**
     * For Gson.
     */
    @Deprecated
    private GsonGetCustomFieldVisibleOptionsRequest()
    {
    }

    public List<Long> getCustomFieldIds()
    {
        return customFieldIds == null ? new ArrayList<>() : customFieldIds;
    }

    public List<Long> getProjectIds()
    {
        return projectIds == null ? new ArrayList<>() : projectIds;
    }
}
