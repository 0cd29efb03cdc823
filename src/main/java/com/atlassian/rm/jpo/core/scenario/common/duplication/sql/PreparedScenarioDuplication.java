/*
 * Pairs an original row's id, key and full column values with the key its copy will get; it serves
 * as the key of the map of prepared inserts.
 */
package com.atlassian.rm.jpo.core.scenario.common.duplication.sql;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.Path;

/**
 * A row about to be copied into another scenario: the original row and the key the copy gets. The
 * insert of the copy is prepared next to it and may still be changed before it runs.
 */
public class PreparedScenarioDuplication
{
    private final long originalId;
    private final String originalItemKey;
    private final String duplicateItemKey;
    private final Tuple originalRow;

    /**
     * Package-private, so only code in this package creates instances.
     */
    PreparedScenarioDuplication(final long originalId, final String originalItemKey, final String duplicateItemKey,
                                final Tuple originalRow)
    {
        this.originalId = originalId;
        this.originalItemKey = originalItemKey;
        this.duplicateItemKey = duplicateItemKey;
        this.originalRow = originalRow;
    }

    public long getOriginalId()
    {
        return originalId;
    }

    public String getOriginalItemKey()
    {
        return originalItemKey;
    }

    public String getDuplicateItemKey()
    {
        return duplicateItemKey;
    }

    /**
     * Reads any column of the original row, including ones the insert leaves for the caller to
     * set.
     */
    public <T> T getOriginalValue(final Path<T> path)
    {
        return originalRow.get(path);
    }
}
