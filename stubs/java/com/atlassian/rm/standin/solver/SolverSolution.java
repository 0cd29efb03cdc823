/*
 * Stand-in for the scheduling solver, a separate product library that cannot be had: the solution
 * it returns. Where each item was placed, each team's intervals with their capacity and use, and
 * the warnings about items (no team, no estimate, past due date or release date, ...).
 */
package com.atlassian.rm.standin.solver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public final class SolverSolution
{
    /**
     * Warning types.
     */
    public static final String NO_TEAM = "NO_TEAM";
    public static final String NO_ESTIMATE = "NO_ESTIMATE";
    public static final String PAST_DUE_DATE = "PAST_DUE_DATE";
    public static final String PAST_RELEASE_DATE = "PAST_RELEASE_DATE";
    public static final String BEYOND_HORIZON = "BEYOND_HORIZON";
    public static final String DEPENDENCY_CYCLE = "DEPENDENCY_CYCLE";
    public static final String NO_CAPACITY = "NO_CAPACITY";

    /**
     * Where an item was placed: its team, its span, the index of the team's interval it starts
     * in, and the work placed (its estimate; for a parent the sum over its children).
     */
    public static final class Placement
    {
        private final String itemId;
        private final Optional<String> teamId;
        private final long start;
        private final long end;
        private final Optional<Integer> intervalIndex;
        private final double load;

        public Placement(final String itemId, final Optional<String> teamId, final long start, final long end,
                         final Optional<Integer> intervalIndex, final double load)
        {
            this.itemId = Objects.requireNonNull(itemId, "itemId");
            this.teamId = Objects.requireNonNull(teamId, "teamId");
            this.start = start;
            this.end = end;
            this.intervalIndex = Objects.requireNonNull(intervalIndex, "intervalIndex");
            this.load = load;
        }

        public String getItemId()
        {
            return itemId;
        }

        public Optional<String> getTeamId()
        {
            return teamId;
        }

        public long getStart()
        {
            return start;
        }

        public long getEnd()
        {
            return end;
        }

        public Optional<Integer> getIntervalIndex()
        {
            return intervalIndex;
        }

        public double getLoad()
        {
            return load;
        }
    }

    /**
     * One interval of a team: a sprint or a working day.
     */
    public static final class Interval
    {
        private final long start;
        private final long end;
        private final double capacity;
        private final double used;

        public Interval(final long start, final long end, final double capacity, final double used)
        {
            this.start = start;
            this.end = end;
            this.capacity = capacity;
            this.used = used;
        }

        public long getStart()
        {
            return start;
        }

        public long getEnd()
        {
            return end;
        }

        public double getCapacity()
        {
            return capacity;
        }

        public double getUsed()
        {
            return used;
        }
    }

    public static final class Warning
    {
        private final String type;
        private final Optional<String> detail;

        public Warning(final String type, final Optional<String> detail)
        {
            this.type = Objects.requireNonNull(type, "type");
            this.detail = Objects.requireNonNull(detail, "detail");
        }

        public String getType()
        {
            return type;
        }

        public Optional<String> getDetail()
        {
            return detail;
        }
    }

    private final Map<String, Placement> placements;
    private final Map<String, List<Interval>> teamIntervals;
    private final Map<String, List<Warning>> warnings;

    public SolverSolution(final Map<String, Placement> placements, final Map<String, List<Interval>> teamIntervals,
                          final Map<String, List<Warning>> warnings)
    {
        this.placements = Collections.unmodifiableMap(new LinkedHashMap<>(placements));
        final Map<String, List<Interval>> intervals = new LinkedHashMap<>();
        teamIntervals.forEach((team, list) -> intervals.put(team, Collections.unmodifiableList(new ArrayList<>(list))));
        this.teamIntervals = Collections.unmodifiableMap(intervals);
        final Map<String, List<Warning>> itemWarnings = new LinkedHashMap<>();
        warnings.forEach((item, list) -> itemWarnings.put(item, Collections.unmodifiableList(new ArrayList<>(list))));
        this.warnings = Collections.unmodifiableMap(itemWarnings);
    }

    /**
     * By item id; an item that could not be placed has none.
     */
    public Map<String, Placement> getPlacements()
    {
        return placements;
    }

    /**
     * By team id, in time order, up to the last interval any work was placed in.
     */
    public Map<String, List<Interval>> getTeamIntervals()
    {
        return teamIntervals;
    }

    /**
     * By item id.
     */
    public Map<String, List<Warning>> getWarnings()
    {
        return warnings;
    }
}
