/*
 * Scheduling verbosity setting stored as ids 1 to 3, in the constant order Errors, Warnings, All.
 * toOptionalId and parseNullable delegate to NumericIds, which passes null and empty through
 * unchanged and rejects any other id.
 */
package com.atlassian.rm.jpo.core.plan.data;

import java.util.Optional;
import java.util.function.Function;

public enum SchedulingVerbosity implements NumericIds.Identified
{
    Errors(1),
    Warnings(2),
    All(3);

    private final long numericId;

    SchedulingVerbosity(final long numericId)
    {
        this.numericId = numericId;
    }

    @Override
    public long getNumericId()
    {
        return numericId;
    }

    public static Optional<Long> toOptionalId(final Optional<SchedulingVerbosity> value)
    {
        return NumericIds.toOptionalId(value);
    }

    public static Function<Long, SchedulingVerbosity> parseNullable()
    {
        return NumericIds.parser(SchedulingVerbosity.class);
    }
}
