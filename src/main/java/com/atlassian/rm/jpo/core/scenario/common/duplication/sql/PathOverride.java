/*
 * A per-column hook that chooses the value written into a copied row, given the column, its
 * original value and the whole original row.
 */
package com.atlassian.rm.jpo.core.scenario.common.duplication.sql;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.Path;

public interface PathOverride
{
    /**
     * Keeps every column's original value unchanged.
     */
    PathOverride NONE = new PathOverride()
    {
        @Override
        public <T> T override(final Path<T> path, final T value, final Tuple originalRow)
        {
            return value;
        }
    };

    /**
     * @param value       the value of the column in the original row
     * @param originalRow the whole original row
     * @return the value of the column in the copy
     */
    <T> T override(Path<T> path, T value, Tuple originalRow);
}
