/*
 * Reads the source and target item keys of one link.
 */
package com.atlassian.rm.jpo.rest.service.issuelinks;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.IssueLinkData;
import com.google.gson.annotations.Expose;

public class GsonIssueLinkData implements GsonEntity
{
    @Expose
    private String sourceItemKey;

    @Expose
    private String targetItemKey;

    private GsonIssueLinkData()
    {
        /* for Gson */
    }

    /**
     * Package-private, because GsonIssueLinkDeleteRequest calls it to build the IssueLinkData for
     * a delete. The keys are passed on without a check here.
     */
    IssueLinkData toSystemData() throws DataValidationException
    {
        return new IssueLinkData(sourceItemKey, targetItemKey);
    }
}
