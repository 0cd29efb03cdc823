/*
 * Copies the four parts of a merged stage and adds the order key that the stage rank gave it.
 */
package com.atlassian.rm.jpo.core.stage.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Optional;

public class DefaultOrderKeyAwareMergedStage extends DefaultMergedStage implements OrderKeyAwareMergedStage
{
    private final Optional<String> orderKey;

    public DefaultOrderKeyAwareMergedStage(final MergedStage stage, final Optional<String> orderKey)
            throws DataValidationException
    {
        super(stage.getItemKey(), stage.getScenarioType(), stage.getValues(), stage.getOriginals());
        // The Optional must be non-null. An unranked stage carries Optional.empty, which
        // DefaultOrderKeyAwareStageService sorts last.
        this.orderKey = Validation.notNull(orderKey);
    }

    @Override
    public Optional<String> getOrderKey()
    {
        return orderKey;
    }
}
