/*
 * Turns a defined ValueField into a Gson value field whose value has first gone through the given
 * function, and returns null for an undefined field.
 */
package com.atlassian.rm.jpo.rest.service.team.list;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.gson.entities.GsonValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;

import java.util.function.Function;

import javax.annotation.Nullable;

public final class GsonValueFields
{
    private GsonValueFields()
    {
    }

    @Nullable
    public static <S, T> GsonValueField<T> map(final ValueField<S> field, final Function<S, T> function)
    {
        // An undefined field returns null before the function runs, so the function never sees it.
        if (!field.isDefined())
        {
            return null;
        }
        try
        {
            // The checked DataValidationException is rethrown unchecked, so callers need no throws
            // clause.
            return GsonValueField.fromCoreEntity(ValueField.createDefined(field.getValue().map(function)));
        }
        catch (DataValidationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
