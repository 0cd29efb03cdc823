/*
 * Holds a stage's title, weight and color as Optionals, so either side of a merge can leave any of
 * them absent. StageMerger builds one from a stored stage, then applies a scenario's changes over
 * it field by field.
 */
package com.atlassian.rm.jpo.core.stage.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Optional;

/**
 * The values of a stage as one side of a merge: the stored (or environment) values, or those
 * values with the scenario's changes applied.
 */
public class MergedStageDescription
{
    private final Optional<String> title;
    private final Optional<Double> weight;
    private final Optional<String> color;

    public MergedStageDescription(final Optional<String> title, final Optional<Double> weight,
                                  final Optional<String> color) throws DataValidationException
    {
        this.title = Validation.notNull(title);
        this.weight = Validation.notNull(weight);
        this.color = Validation.notNull(color);
    }

    /**
     * Every field is absent. StageMerger uses this as the originals of a stage added in a
     * scenario, so that stage's values come only from the scenario's changes.
     */
    public static MergedStageDescription empty() throws DataValidationException
    {
        return new MergedStageDescription(Optional.empty(), Optional.empty(), Optional.empty());
    }

    public Optional<String> getTitle()
    {
        return title;
    }

    public Optional<Double> getWeight()
    {
        return weight;
    }

    public Optional<String> getColor()
    {
        return color;
    }
}
