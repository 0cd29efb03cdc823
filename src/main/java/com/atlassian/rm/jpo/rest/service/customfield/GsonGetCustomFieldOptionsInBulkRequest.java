/*
 * Reads a batch of custom field option queries. Each is a GsonGetCustomFieldOptionsRequest naming
 * a field and an optional project and issue type.
 */
package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GsonGetCustomFieldOptionsInBulkRequest implements GsonEntity
{
    @Expose
    private GsonArrayList<GsonGetCustomFieldOptionsRequest> customFieldOptionsRequests;

    private GsonGetCustomFieldOptionsInBulkRequest()
    {
        /* for Gson */
    }

    public List<GsonGetCustomFieldOptionsRequest> getCustomFieldOptionsRequests()
    {
        // A missing customFieldOptionsRequests gives an empty list, so an empty batch and an
        // absent key are handled the same way.
        return customFieldOptionsRequests == null ? new ArrayList<>() : customFieldOptionsRequests;
    }
}
