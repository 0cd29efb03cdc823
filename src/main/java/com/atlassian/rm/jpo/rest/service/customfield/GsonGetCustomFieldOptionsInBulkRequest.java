package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Several option requests in one call; each is answered in the order given.
 */
public class GsonGetCustomFieldOptionsInBulkRequest implements GsonEntity
{
    @Expose
    private GsonArrayList<GsonGetCustomFieldOptionsRequest> customFieldOptionsRequests;

    /**
     * For Gson.
     */
    @Deprecated
    private GsonGetCustomFieldOptionsInBulkRequest()
    {
    }

    public List<GsonGetCustomFieldOptionsRequest> getCustomFieldOptionsRequests()
    {
        return customFieldOptionsRequests == null ? new ArrayList<>() : customFieldOptionsRequests;
    }
}
