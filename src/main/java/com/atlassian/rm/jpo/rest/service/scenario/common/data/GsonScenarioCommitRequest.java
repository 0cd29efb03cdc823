/*
 * Reads the body of a single-item commit and hands out its parts in the forms the commit service
 * takes.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.atlassian.rm.jpo.rest.service.scenario.common.changesequence.GsonChangeSequence;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Commits one scenario item: {"planId": n, "scenarioId": m, "itemKey": "...", "changeSequence":
 * {...}, "generatedItemId": 42}. Without a change sequence the commit is not checked against newer
 * changes; a generated item id moves an added item to the id it was created under before.
 */
public class GsonScenarioCommitRequest extends GsonScenarioRequest
{
    /**
     * Required; getItemKey passes it through Validation.notNull.
     */
    @Expose
    private String itemKey;

    @Expose
    @Nullable
    private GsonChangeSequence changeSequence;

    @Expose
    @Nullable
    private Long generatedItemId;

    private GsonScenarioCommitRequest()
    {
        /* for Gson */
    }

    public String getItemKey() throws DataValidationException
    {
        return Validation.notNull(itemKey);
    }

    /**
     * A missing change sequence gives a new empty ScenarioChangeSequence. A present one is
     * converted entry by entry, dropping names that match no known target type.
     */
    public ScenarioChangeSequence getChangeSequence()
    {
        return changeSequence == null ? new ScenarioChangeSequence() : changeSequence.toChangeSequence();
    }

    /**
     * Wraps the nullable id in an Optional, which is empty when the body had no generatedItemId.
     */
    public Optional<Long> getGeneratedItemId()
    {
        return Optional.ofNullable(generatedItemId);
    }
}
