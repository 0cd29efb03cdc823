/*
 * Setting for unestimated issues, stored as id 1 or 2. Conversion goes through NumericIds, so a
 * null column parses to null and any other id, such as 3, throws IllegalArgumentException.
 */
package com.atlassian.rm.jpo.core.plan.data;

import java.util.Optional;
import java.util.function.Function;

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

    public static Function<Long, UnestimatedIssuesOption> parseNullable()
    {
        return NumericIds.parser(UnestimatedIssuesOption.class);
    }
}
