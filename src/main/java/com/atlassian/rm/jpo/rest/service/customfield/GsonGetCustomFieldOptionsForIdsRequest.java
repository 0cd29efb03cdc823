/*
 * Reads the list of custom field option ids a client asks for.
 */
package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GsonGetCustomFieldOptionsForIdsRequest implements GsonEntity
{
    @Expose
    private GsonArrayList<Long> optionIds;

    private GsonGetCustomFieldOptionsForIdsRequest()
    {
        /* for Gson */
    }

    public List<Long> getOptionIds()
    {
        // When optionIds is absent the caller gets a fresh empty list, so iteration needs no null
        // check; changing that list changes nothing stored.
        return optionIds == null ? new ArrayList<>() : optionIds;
    }
}
