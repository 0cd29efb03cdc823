/*
 * Reads the custom fields and projects for which a client asks for the visible options.
 */
package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GsonGetCustomFieldVisibleOptionsRequest implements GsonEntity
{
    @Expose
    private GsonArrayList<Long> customFieldIds;

    @Expose
    private GsonArrayList<Long> projectIds;

    private GsonGetCustomFieldVisibleOptionsRequest()
    {
        /* for Gson */
    }

    public List<Long> getCustomFieldIds()
    {
        // Each list falls back to its own new empty list, so a request may send one key without
        // the other; a list that is present is returned as it is.
        return customFieldIds == null ? new ArrayList<>() : customFieldIds;
    }

    public List<Long> getProjectIds()
    {
        return projectIds == null ? new ArrayList<>() : projectIds;
    }
}
