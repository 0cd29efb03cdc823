/*
 * Stand-in for the scheduling solver, a separate product library that cannot be had: the solution
 * it returns. Where each item was placed, each team's intervals with their capacity and use, and
 * the warnings about items (no team, no estimate, past due date or release date, ...).
 */
package com.atlassian.rm.standin.solver;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class SolverSolution
{
    /**
     * Where an item was placed: its team, its span, the index of the team's interval it starts in
     * (none for a fixed span), and the work placed (for a parent the sum over its children).
     */
    public static final class Placement
    {
        public final Optional<String> teamId;
        public final long start;
        public final long end;
        public final Optional<Integer> intervalIndex;
        public final double load;

        Placement(final Optional<String> teamId, final long start, final long end, final Optional<Integer> intervalIndex,
                  final double load)
        {
            this.teamId = teamId;
            this.start = start;
            this.end = end;
            this.intervalIndex = intervalIndex;
            this.load = load;
        }
    }

    /**
     * One interval of a team: a sprint or a working day.
     */
    public static final class Interval
    {
        public final long start;
        public final long end;
        public final double capacity;
        double used;

        Interval(final long start, final long end, final double capacity)
        {
            this.start = start;
            this.end = end;
            this.capacity = capacity;
        }

        public double getUsed()
        {
            return used;
        }
    }

    /**
     * A remark about an item: NO_TEAM, NO_ESTIMATE, BEYOND_HORIZON, DEPENDENCY_CYCLE, PAST_DUE_DATE
     * or PAST_RELEASE_DATE (with the release id).
     */
    public static final class Warning
    {
        public final String type;
        public final Optional<String> detail;

        Warning(final String type, final Optional<String> detail)
        {
            this.type = type;
            this.detail = detail;
        }
    }

    /** By item id; an item that could not be placed has none. */
    public final Map<String, Placement> placements;
    /** By team id, in time order, up to the last interval any work was placed in. */
    public final Map<String, List<Interval>> teamIntervals;
    /** By item id. */
    public final Map<String, List<Warning>> warnings;

    SolverSolution(final Map<String, Placement> placements, final Map<String, List<Interval>> teamIntervals,
                   final Map<String, List<Warning>> warnings)
    {
        this.placements = placements;
        this.teamIntervals = teamIntervals;
        this.warnings = warnings;
    }
}
