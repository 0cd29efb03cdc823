/*
 * Converts one operation of a rank body into a RankOperationDescription, checking the operation
 * name and the required fields on the way.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.rank;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.rank.data.RankOperationDescription;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * One rank operation: {"itemKeys": [...], "operation": "FIRST|LAST|BEFORE|AFTER", "anchor": "..."};
 * BEFORE and AFTER need the anchor.
 */
public class GsonRankOperation implements GsonEntity
{
    @Expose
    private List<String> itemKeys;

    @Expose
    private String operation;

    @Expose
    @Nullable
    private String anchor;

    private GsonRankOperation()
    {
        /* for Gson */
    }

    public RankOperationDescription toSystemDescription() throws DataValidationException
    {
        final RankOperationDescription.Operation systemOperation;
        try
        {
            // valueOf matches enum constant names exactly, so "FIRST" works but "first" raises
            // IllegalArgumentException. That exception is rethrown below as a
            // DataValidationException that names the bad value.
            systemOperation = RankOperationDescription.Operation.valueOf(Validation.notNull(operation));
        }
        catch (IllegalArgumentException e)
        {
            throw new DataValidationException("Unknown rank operation " + operation, e);
        }
        // The keys are copied into a new list, so the description does not share the list Gson
        // created. The anchor is wrapped as given and is empty when absent.
        return new RankOperationDescription(new ArrayList<>(Validation.notNull(itemKeys)), systemOperation,
                Optional.ofNullable(anchor));
    }
}
