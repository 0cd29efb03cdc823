/*
 * Two scheduling modes with fixed numeric ids, and parse maps a stored id back to its mode.
 */
package com.atlassian.rm.jpo.core.planteam.data;

// Plan team rows store the numeric id; scenario rows and JSON use the constant name.
public enum SchedulingMode
{
    Scrum(0L),
    Kanban(1L);

    private final long numericId;

    SchedulingMode(final long numericId)
    {
        this.numericId = numericId;
    }

    public long getNumericId()
    {
        return numericId;
    }

    /**
     * A null or unmatched id throws IllegalArgumentException naming the id. For example, parse(1L)
     * gives Kanban and parse(2L) throws.
     */
    public static SchedulingMode parse(final Long numericId)
    {
        for (SchedulingMode mode : values())
        {
            if (numericId != null && mode.getNumericId() == numericId)
            {
                return mode;
            }
        }
        throw new IllegalArgumentException(String.format("Unknown scheduling mode id %s", numericId));
    }
}
