/*
 * Unlike StageCreateRequest, holds no plan or skill id: the row is found by id alone, and only
 * weight and color can change.
 */
package com.atlassian.rm.jpo.core.stage.data;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

/**
 * Updates a stage row by id. Only defined fields are written; a defined field with no value clears
 * the column.
 */
public class StageUpdateRequest
{
    private final long id;
    private final ValueField<Double> weight;
    private final ValueField<String> color;

    public StageUpdateRequest(final long id, final ValueField<Double> weight, final ValueField<String> color)
            throws DataValidationException
    {
        // The id is a primitive and is not checked. Both ValueFields go through
        // Validation.notNull, so a column that should stay untouched is passed as an undefined
        // ValueField.
        this.id = id;
        this.weight = Validation.notNull(weight);
        this.color = Validation.notNull(color);
    }

    public long getId()
    {
        return id;
    }

    public ValueField<Double> getWeight()
    {
        return weight;
    }

    public ValueField<String> getColor()
    {
        return color;
    }
}
