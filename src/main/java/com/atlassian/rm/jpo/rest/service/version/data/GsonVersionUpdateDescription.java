/*
 * One element of a batch version update: toSystemRequest checks the item keys and the description,
 * then builds a core BatchVersionUpdateDescription that GsonBatchUpdateVersionRequest collects.
 */
package com.atlassian.rm.jpo.rest.service.version.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.jpo.core.version.data.BatchVersionUpdateDescription;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * One change for several versions: their item keys and the fields to change.
 */
public class GsonVersionUpdateDescription implements GsonEntity
{
    @Expose
    @Nullable
    private GsonArrayList<String> itemKeys;
    @Expose
    @Nullable
    private GsonVersionDescription description;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonVersionUpdateDescription()
    {
        // for Gson
    }

    public BatchVersionUpdateDescription toSystemRequest() throws DataValidationException
    {
        // itemKeys is checked first, then the description is checked and converted; the key list
        // is passed on as the list Gson filled, with no copy.
        return new BatchVersionUpdateDescription(Validation.notNull(itemKeys), Validation.notNull(description).toSystemRequest());
    }
}
