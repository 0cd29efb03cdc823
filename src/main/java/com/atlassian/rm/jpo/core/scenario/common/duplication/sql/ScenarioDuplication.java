/*
 * Pairs a row of the source scenario with its copy in the target scenario: the two row ids and the
 * two item keys, which differ only when the copy is given a new key. A list of these comes out of
 * executePreparedDuplication and goes into rank, and the values are fixed at construction.
 */
package com.atlassian.rm.jpo.core.scenario.common.duplication.sql;

public class ScenarioDuplication
{
    private final long originalId;
    private final long duplicateId;
    private final String originalItemKey;
    private final String duplicateItemKey;

    public ScenarioDuplication(final long originalId, final long duplicateId, final String originalItemKey,
                               final String duplicateItemKey)
    {
        this.originalId = originalId;
        this.duplicateId = duplicateId;
        this.originalItemKey = originalItemKey;
        this.duplicateItemKey = duplicateItemKey;
    }

    public long getOriginalId()
    {
        return originalId;
    }

    public long getDuplicateId()
    {
        return duplicateId;
    }

    public String getOriginalItemKey()
    {
        return originalItemKey;
    }

    public String getDuplicateItemKey()
    {
        return duplicateItemKey;
    }
}
