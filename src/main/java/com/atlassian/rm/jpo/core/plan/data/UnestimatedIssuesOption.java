package com.atlassian.rm.jpo.core.plan.data;

import java.util.Optional;
import java.util.function.Function;

/**
 * How the scheduler treats issues that have no estimate.
 */
public enum UnestimatedIssuesOption implements NumericIds.Identified
{
    UseDefaultEstimates(1),
    IgnoreEstimates(2);

    private final long numericId;

    UnestimatedIssuesOption(final long numericId)
    {
        this.numericId = numericId;
    }

    @Override
    public long getNumericId()
    {
        return numericId;
    }

    public static Optional<Long> toOptionalId(final Optional<UnestimatedIssuesOption> value)
    {
        return NumericIds.toOptionalId(value);
    }

    /**
     * @return the parser of a nullable numeric id; an unknown id is an IllegalArgumentException
     */
    public static Function<Long, UnestimatedIssuesOption> parseNullable()
    {
        return NumericIds.parser(UnestimatedIssuesOption.class);
    }
}
