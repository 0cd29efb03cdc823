/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): helpers for
 * Optional.
 */
package com.atlassian.rm.common.core;

import java.util.Optional;
import java.util.function.Function;

public final class OptionalUtils
{
    private OptionalUtils()
    {
    }

    public static <S, T> Optional<T> transform(final Optional<S> source, final Function<? super S, ? extends T> function)
    {
        return source.map(function);
    }
}
