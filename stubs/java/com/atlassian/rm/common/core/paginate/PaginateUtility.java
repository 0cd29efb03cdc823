/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): paging of
 * lists.
 */
package com.atlassian.rm.common.core.paginate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PaginateUtility
{
    private PaginateUtility()
    {
    }

    /**
     * The items of the given page; the first page is page 1. A page past the end is empty.
     */
    public static <T> List<T> paginateStartCountAtOne(final List<T> items, final int page, final int size)
    {
        if (page < 1 || size < 1)
        {
            throw new IllegalArgumentException("Page and size start at 1.");
        }
        long from = (long) (page - 1) * size;
        if (from >= items.size())
        {
            return Collections.emptyList();
        }
        int to = (int) Math.min(items.size(), from + size);
        return new ArrayList<>(items.subList((int) from, to));
    }
}
