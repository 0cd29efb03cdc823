/*
 * Dependency mode setting with a fixed numeric id per constant, so it can be stored by id.
 * Conversions go through NumericIds: toOptionalId keeps empty as empty, and the parser keeps null
 * as null and rejects unknown ids.
 */
package com.atlassian.rm.jpo.core.plan.data;

import java.util.Optional;
import java.util.function.Function;

public enum DependencyModeOption implements NumericIds.Identified
{
    Sequential(1),
    Concurrent(2);

    private final long numericId;

    DependencyModeOption(final long numericId)
    {
        this.numericId = numericId;
    }

    @Override
    public long getNumericId()
    {
        return numericId;
    }

    public static Optional<Long> toOptionalId(final Optional<DependencyModeOption> value)
    {
        return NumericIds.toOptionalId(value);
    }

    public static Function<Long, DependencyModeOption> parseNullable()
    {
        return NumericIds.parser(DependencyModeOption.class);
    }
}
