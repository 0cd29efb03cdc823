/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): a three-state
 * JSON field: the wrapper missing (not sent), {"value": null} (set to nothing) or {"value": v}.
 */
package com.atlassian.rm.common.rest.entities;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.core.NullableField;
import com.google.gson.annotations.Expose;

import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nullable;

public class GsonNullableField<T> implements GsonEntity
{
    @Expose
    private T value;

    @Deprecated
    private GsonNullableField()
    {
    }

    public GsonNullableField(@Nullable final T value)
    {
        this.value = value;
    }

    @Nullable
    public T getValue()
    {
        return value;
    }

    public static <T> Optional<NullableField<T>> toSystemField(@Nullable final GsonNullableField<T> field)
    {
        return toSystemField(field, Function.identity());
    }

    public static <S, T> Optional<NullableField<T>> toSystemField(@Nullable final GsonNullableField<S> field,
                                                                  final Function<? super S, ? extends T> parser)
    {
        if (field == null)
        {
            return Optional.empty();
        }
        if (field.getValue() == null)
        {
            return Optional.of(NullableField.empty());
        }
        return Optional.of(NullableField.withValue(parser.apply(field.getValue())));
    }
}
