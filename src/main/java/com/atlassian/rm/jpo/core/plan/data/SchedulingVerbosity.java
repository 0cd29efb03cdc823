package com.atlassian.rm.jpo.core.plan.data;

import java.util.Optional;
import java.util.function.Function;

/**
 * How much the scheduler reports about the schedule it computed.
 */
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

    /**
     * @return the parser of a nullable numeric id; an unknown id is an IllegalArgumentException
     */
    public static Function<Long, SchedulingVerbosity> parseNullable()
    {
        return NumericIds.parser(SchedulingVerbosity.class);
    }
}
