/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): a value that
 * is set either to nothing (empty) or to a value. An Optional<NullableField<T>> that is empty means
 * "leave unchanged".
 */
package com.atlassian.rm.common.core;

import java.util.Objects;
import java.util.Optional;

public final class NullableField<T>
{
    private static final NullableField<?> EMPTY = new NullableField<>(null);

    private final T value;

    private NullableField(final T value)
    {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> NullableField<T> empty()
    {
        return (NullableField<T>) EMPTY;
    }

    public static <T> NullableField<T> withValue(final T value)
    {
        return value == null ? empty() : new NullableField<>(value);
    }

    public Optional<T> getValue()
    {
        return Optional.ofNullable(value);
    }

    public boolean isEmpty()
    {
        return value == null;
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof NullableField && Objects.equals(value, ((NullableField<?>) o).value);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(value);
    }

    @Override
    public String toString()
    {
        return "NullableField{" + value + "}";
    }
}
