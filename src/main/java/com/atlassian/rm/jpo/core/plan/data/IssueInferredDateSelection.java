/*
 * Setting with three constants, stored as ids 1 to 3. Like the other setting enums it converts
 * through NumericIds, so empty maps to empty and null parses to null, while a stored id outside 1
 * to 3 throws IllegalArgumentException.
 */
package com.atlassian.rm.jpo.core.plan.data;

import java.util.Optional;
import java.util.function.Function;

public enum IssueInferredDateSelection implements NumericIds.Identified
{
    SprintDates(1),
    ReleaseDates(2),
    SprintAndReleaseDates(3);

    private final long numericId;

    IssueInferredDateSelection(final long numericId)
    {
        this.numericId = numericId;
    }

    @Override
    public long getNumericId()
    {
        return numericId;
    }

    public static Optional<Long> toOptionalId(final Optional<IssueInferredDateSelection> value)
    {
        return NumericIds.toOptionalId(value);
    }

    public static Function<Long, IssueInferredDateSelection> parseNullable()
    {
        return NumericIds.parser(IssueInferredDateSelection.class);
    }
}
