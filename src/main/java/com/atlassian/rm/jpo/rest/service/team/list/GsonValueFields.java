package com.atlassian.rm.jpo.rest.service.team.list;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.gson.entities.GsonValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * Converts the value of a ValueField before it is written as JSON, for values whose core type has
 * no JSON form of its own.
 */
public final class GsonValueFields
{
    private GsonValueFields()
    {
    }

    /**
     * @return null for an undefined field, as GsonValueField.fromCoreEntity
     */
    @Nullable
    public static <S, T> GsonValueField<T> map(final ValueField<S> field, final Function<S, T> function)
    {
        if (!field.isDefined())
        {
            return null;
        }
        try
        {
            return GsonValueField.fromCoreEntity(ValueField.createDefined(field.getValue().map(function)));
        }
        catch (DataValidationException e)
        {
            // createDefined rejects only a null Optional, and Optional.map never returns null.
            throw new IllegalStateException(e);
        }
    }
}
