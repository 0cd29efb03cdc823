/*
 * The ids are 2 and 3, so parsing 1 throws IllegalArgumentException. Conversions delegate to
 * NumericIds like the other setting enums.
 */
package com.atlassian.rm.jpo.core.plan.data;

import java.util.Optional;
import java.util.function.Function;

/**
 * The generation of planning a plan was made for. Portfolio3 plans are planned by hand and get
 * the manual plan view.
 */
public enum PortfolioPlanVersion implements NumericIds.Identified
{
    Portfolio2(2),
    Portfolio3(3);

    private final long numericId;

    PortfolioPlanVersion(final long numericId)
    {
        this.numericId = numericId;
    }

    @Override
    public long getNumericId()
    {
        return numericId;
    }

    public static Optional<Long> toOptionalId(final Optional<PortfolioPlanVersion> value)
    {
        return NumericIds.toOptionalId(value);
    }

    public static Function<Long, PortfolioPlanVersion> parseNullable()
    {
        return NumericIds.parser(PortfolioPlanVersion.class);
    }

    /**
     * Optional form of the parser: null becomes Optional.empty() and 3 becomes Portfolio3. An
     * unknown id still throws rather than giving empty.
     */
    public static Optional<PortfolioPlanVersion> parseNullable(final Long numericId)
    {
        return Optional.ofNullable(parseNullable().apply(numericId));
    }
}
