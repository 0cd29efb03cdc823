/*
 * Shared conversion between the setting enums and the numeric ids they are stored by. Each enum
 * supplies its id through Identified and delegates both directions to these methods.
 */
package com.atlassian.rm.jpo.core.plan.data;

import java.util.Optional;
import java.util.function.Function;

final class NumericIds
{
    interface Identified
    {
        long getNumericId();
    }

    private NumericIds()
    {
    }

    static <E extends Enum<E> & Identified> Optional<Long> toOptionalId(final Optional<E> value)
    {
        // Empty stays empty; otherwise the result is the constant's id, so Optional.of(Concurrent)
        // gives Optional.of(2L).
        return value.map(Identified::getNumericId);
    }

    /**
     * The parser for a nullable numeric id: null stays null, an unknown id is rejected with an
     * IllegalArgumentException.
     */
    static <E extends Enum<E> & Identified> Function<Long, E> parser(final Class<E> type)
    {
        return id -> id == null ? null : fromId(type, id);
    }

    static <E extends Enum<E> & Identified> E fromId(final Class<E> type, final long id)
    {
        // Linear scan where the first match wins, so ids within one enum must be unique and must
        // not change once stored.
        for (E constant : type.getEnumConstants())
        {
            if (constant.getNumericId() == id)
            {
                return constant;
            }
        }
        throw new IllegalArgumentException("Unknown " + type.getSimpleName() + " id: " + id);
    }
}
