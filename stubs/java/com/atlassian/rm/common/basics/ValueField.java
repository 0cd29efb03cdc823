/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): a field
 * that is either undefined (not part of a description or update) or defined with an optional
 * value.
 */
package com.atlassian.rm.common.basics;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Objects;
import java.util.Optional;

public final class ValueField<T>
{
    private static final ValueField<?> UNDEFINED = new ValueField<>(false, Optional.empty());

    private final boolean defined;
    private final Optional<T> value;

    private ValueField(final boolean defined, final Optional<T> value)
    {
        this.defined = defined;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> ValueField<T> createUndefined()
    {
        return (ValueField<T>) UNDEFINED;
    }

    public static <T> ValueField<T> createDefined(final Optional<T> value) throws DataValidationException
    {
        Validation.notNull(value);
        return new ValueField<>(true, value);
    }

    public boolean isDefined()
    {
        return defined;
    }

    public Optional<T> getValue()
    {
        return value;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ValueField))
        {
            return false;
        }
        ValueField<?> that = (ValueField<?>) o;
        return defined == that.defined && value.equals(that.value);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(defined, value);
    }

    @Override
    public String toString()
    {
        return defined ? "ValueField{" + value.orElse(null) + "}" : "ValueField{undefined}";
    }
}
