/*
 * Adds capacity figures to a ScheduleInterval. SchedulingInput fills them from the solver
 * interval's capacity and used amount, so both share the unit the factory gave team capacities in.
 */
package com.atlassian.rm.jpo.core.scheduling.retrafo;

/**
 * One interval of a team's schedule (a sprint of a Scrum team, a working day of a Kanban team)
 * with the capacity it offers and how much of it the schedule uses, in the plan's planning unit.
 */
public final class ScheduleTeamInterval extends ScheduleInterval
{
    private final double capacity;
    private final double usedCapacity;

    public ScheduleTeamInterval(final long start, final long end, final double capacity, final double usedCapacity)
    {
        super(start, end);
        this.capacity = capacity;
        this.usedCapacity = usedCapacity;
    }

    public double getCapacity()
    {
        return capacity;
    }

    public double getUsedCapacity()
    {
        return usedCapacity;
    }
}
