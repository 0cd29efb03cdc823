/*
 * Holds a stage's optional weight and color, the parts of a stored stage that are not ids.
 */
package com.atlassian.rm.jpo.core.stage.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Optional;

public class DefaultStageDescription
{
    private final Optional<Double> weight;
    private final Optional<String> color;

    /**
     * Both Optionals must be non-null, with an absent weight or color given as Optional.empty.
     * DefaultStage returns them unchanged.
     */
    public DefaultStageDescription(final Optional<Double> weight, final Optional<String> color)
            throws DataValidationException
    {
        this.weight = Validation.notNull(weight);
        this.color = Validation.notNull(color);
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
