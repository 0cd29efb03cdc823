/*
 * Groups the options of one custom field under that field's id in a response.
 */
package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.google.gson.annotations.Expose;

public class GsonOptions implements GsonEntity
{
    @Expose
    private Long customFieldId;

    @Expose
    private GsonArrayList<GsonOption> options;

    private GsonOptions()
    {
        /* for Gson */
    }

    /**
     * Keeps the given list itself; no filtering or sorting happens here.
     */
    public GsonOptions(final Long customFieldId, final GsonArrayList<GsonOption> options)
    {
        this.customFieldId = customFieldId;
        this.options = options;
    }
}
