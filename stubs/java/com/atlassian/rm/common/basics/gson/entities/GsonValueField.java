/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): the JSON form
 * of a ValueField: an undefined field is left out (null), a defined one is {"value": v or null}.
 */
package com.atlassian.rm.common.basics.gson.entities;

import com.atlassian.rm.common.basics.ValueField;
import com.google.gson.annotations.Expose;

import java.util.Objects;

import javax.annotation.Nullable;

public class GsonValueField<T> implements GsonEntity
{
    @Expose
    private T value;

    @Deprecated
    private GsonValueField()
    {
    }

    private GsonValueField(final T value)
    {
        this.value = value;
    }

    @Nullable
    public static <T> GsonValueField<T> fromCoreEntity(final ValueField<T> field)
    {
        if (field == null || !field.isDefined())
        {
            return null;
        }
        return new GsonValueField<>(field.getValue().orElse(null));
    }

    public T getValue()
    {
        return value;
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof GsonValueField && Objects.equals(value, ((GsonValueField<?>) o).value);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(value);
    }

    @Override
    public String toString()
    {
        return "GsonValueField{" + value + "}";
    }
}
