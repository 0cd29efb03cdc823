package com.atlassian.rm.jpo.core.planteam.data;

/**
 * How a team plans its work: in fixed-length iterations (Scrum) or as a continuous flow (Kanban).
 * Plan team rows store the numeric id; scenario rows and JSON use the constant name.
 */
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
     * @throws IllegalArgumentException if the id belongs to no scheduling mode (also for null)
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
