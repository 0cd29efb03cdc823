package com.atlassian.rm.jpo.core.stage.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Optional;

public class DefaultEnrichedStage implements EnrichedStage
{
    private final Stage stage;
    private final String title;

    public DefaultEnrichedStage(final Stage stage, final String title) throws DataValidationException
    {
        this.stage = Validation.notNull(stage);
        this.title = Validation.notNull(title);
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public long getPlanId()
    {
        return stage.getPlanId();
    }

    @Override
    public long getSkillId()
    {
        return stage.getSkillId();
    }

    @Override
    public Optional<Double> getWeight()
    {
        return stage.getWeight();
    }

    @Override
    public Optional<String> getColor()
    {
        return stage.getColor();
    }

    @Override
    public long getId()
    {
        return stage.getId();
    }
}
