/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): QueryDSL
 * expression helpers.
 */
package com.atlassian.rm.common.persistence;

import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Predicate;

import java.util.Collection;

public final class ExpressionUtils
{
    private ExpressionUtils()
    {
    }

    public static <D> Predicate in(final Expression<D> left, final Collection<? extends D> right)
    {
        return com.querydsl.core.types.ExpressionUtils.in(left, right);
    }
}
