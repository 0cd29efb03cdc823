package com.atlassian.rm.jpo.core.stage.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

import java.util.Optional;

public class DefaultOrderKeyAwareMergedStage implements OrderKeyAwareMergedStage
{
    private final MergedStage stage;
    private final Optional<String> orderKey;

    public DefaultOrderKeyAwareMergedStage(final MergedStage stage, final Optional<String> orderKey)
            throws DataValidationException
    {
        this.stage = Validation.notNull(stage);
        this.orderKey = Validation.notNull(orderKey);
    }

    @Override
    public Optional<String> getOrderKey()
    {
        return orderKey;
    }

    @Override
    public String getItemKey()
    {
        return stage.getItemKey();
    }

    @Override
    public Optional<ScenarioType> getScenarioType()
    {
        return stage.getScenarioType();
    }

    @Override
    public MergedStageDescription getValues()
    {
        return stage.getValues();
    }

    @Override
    public MergedStageDescription getOriginals()
    {
        return stage.getOriginals();
    }
}
