/*
 * Stand-in for the scheduling solver, a separate product library that cannot be had: a plain,
 * deterministic greedy list scheduler in its place. It builds each team's intervals (sprints of
 * whole weeks for iterative teams, working days for continuous ones, skipping non-working days),
 * orders the leaf items by dependencies and then rank, puts each into the first intervals of its
 * team that have capacity left and start no earlier than its predecessors' ends and its earliest
 * start, lets parents span their children, and warns about items without team or estimate and
 * items that end after their due date or release date. No randomness: the same problem gives the
 * same solution.
 */
package com.atlassian.rm.standin.solver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.solver.GreedyListScheduler")
public class GreedyListScheduler implements SchedulingSolver
{
    private static final double EPSILON = 1e-9;

    @Override
    public SolverSolution solve(final SolverProblem problem, final Monitor monitor) throws CancelledException
    {
        final Map<String, SolverProblem.Item> items = new LinkedHashMap<>();
        final Map<String, Integer> rank = new HashMap<>();
        for (SolverProblem.Item item : problem.getItems())
        {
            rank.put(item.getId(), rank.size());
            items.put(item.getId(), item);
        }
        final Map<String, List<String>> children = new HashMap<>();
        for (SolverProblem.Item item : items.values())
        {
            if (item.getParentId().isPresent() && items.containsKey(item.getParentId().get()))
            {
                children.computeIfAbsent(item.getParentId().get(), id -> new ArrayList<>()).add(item.getId());
            }
        }
        final Map<String, TeamCalendar> calendars = new LinkedHashMap<>();
        for (SolverProblem.Team team : problem.getTeams())
        {
            calendars.put(team.getId(), new TeamCalendar(problem, team));
        }
        final Map<String, SolverProblem.Release> releases = new HashMap<>();
        for (SolverProblem.Release release : problem.getReleases())
        {
            releases.put(release.getId(), release);
        }

        final Map<String, List<SolverSolution.Warning>> warnings = new LinkedHashMap<>();
        final List<String> order = orderLeaves(items, children, rank, warnings);
        final Map<String, SolverSolution.Placement> placements = new LinkedHashMap<>();

        int done = 0;
        for (String itemId : order)
        {
            if (monitor.isCancelled())
            {
                throw new CancelledException();
            }
            place(problem, items.get(itemId), items, children, calendars, placements, warnings);
            done++;
            monitor.progress(Math.min(99, done * 100 / Math.max(1, order.size())));
        }
        spanParents(items, children, rank, placements);
        checkDates(items, releases, placements, warnings);

        final Map<String, List<SolverSolution.Interval>> teamIntervals = new LinkedHashMap<>();
        for (Map.Entry<String, TeamCalendar> entry : calendars.entrySet())
        {
            teamIntervals.put(entry.getKey(), entry.getValue().usedIntervals());
        }
        monitor.progress(100);
        return new SolverSolution(placements, teamIntervals, warnings);
    }

    /**
     * The leaf items (items without children) in dependency order, ties by rank. A dependency on a
     * parent is a dependency on its leaves. Items caught in a cycle follow in rank order.
     */
    private static List<String> orderLeaves(final Map<String, SolverProblem.Item> items,
                                            final Map<String, List<String>> children,
                                            final Map<String, Integer> rank,
                                            final Map<String, List<SolverSolution.Warning>> warnings)
    {
        final Map<String, Set<String>> predecessors = new HashMap<>();
        final Map<String, Set<String>> successors = new HashMap<>();
        for (SolverProblem.Item item : items.values())
        {
            if (children.containsKey(item.getId()))
            {
                continue;
            }
            final Set<String> leafPredecessors = new LinkedHashSet<>();
            for (String predecessor : inheritedPredecessors(item, items))
            {
                leafPredecessors.addAll(leavesOf(predecessor, items, children));
            }
            leafPredecessors.remove(item.getId());
            predecessors.put(item.getId(), leafPredecessors);
            for (String predecessor : leafPredecessors)
            {
                successors.computeIfAbsent(predecessor, id -> new LinkedHashSet<>()).add(item.getId());
            }
        }
        final PriorityQueue<String> ready = new PriorityQueue<>((a, b) -> Integer.compare(rank.get(a), rank.get(b)));
        final Map<String, Integer> open = new HashMap<>();
        for (Map.Entry<String, Set<String>> entry : predecessors.entrySet())
        {
            open.put(entry.getKey(), entry.getValue().size());
            if (entry.getValue().isEmpty())
            {
                ready.add(entry.getKey());
            }
        }
        final List<String> order = new ArrayList<>();
        while (!ready.isEmpty())
        {
            final String next = ready.poll();
            order.add(next);
            for (String successor : successors.getOrDefault(next, Collections.emptySet()))
            {
                final int left = open.get(successor) - 1;
                open.put(successor, left);
                if (left == 0)
                {
                    ready.add(successor);
                }
            }
        }
        if (order.size() < predecessors.size())
        {
            final List<String> rest = new ArrayList<>();
            for (String id : predecessors.keySet())
            {
                if (!order.contains(id))
                {
                    rest.add(id);
                }
            }
            rest.sort((a, b) -> Integer.compare(rank.get(a), rank.get(b)));
            for (String id : rest)
            {
                warn(warnings, id, SolverSolution.DEPENDENCY_CYCLE, Optional.empty());
                order.add(id);
            }
        }
        return order;
    }

    /**
     * The item's own predecessors and those of its ancestors.
     */
    private static Set<String> inheritedPredecessors(final SolverProblem.Item item, final Map<String, SolverProblem.Item> items)
    {
        final Set<String> result = new LinkedHashSet<>();
        final Set<String> seen = new HashSet<>();
        Optional<SolverProblem.Item> current = Optional.of(item);
        while (current.isPresent() && seen.add(current.get().getId()))
        {
            for (String predecessor : current.get().getPredecessors())
            {
                if (items.containsKey(predecessor))
                {
                    result.add(predecessor);
                }
            }
            current = current.get().getParentId().map(items::get);
        }
        return result;
    }

    private static Set<String> leavesOf(final String id, final Map<String, SolverProblem.Item> items,
                                        final Map<String, List<String>> children)
    {
        final Set<String> leaves = new LinkedHashSet<>();
        final List<String> stack = new ArrayList<>();
        final Set<String> seen = new HashSet<>();
        stack.add(id);
        while (!stack.isEmpty())
        {
            final String next = stack.remove(stack.size() - 1);
            if (!seen.add(next))
            {
                continue;
            }
            final List<String> kids = children.get(next);
            if (kids == null || kids.isEmpty())
            {
                leaves.add(next);
            }
            else
            {
                stack.addAll(kids);
            }
        }
        return leaves;
    }

    private static void place(final SolverProblem problem, final SolverProblem.Item item,
                              final Map<String, SolverProblem.Item> items, final Map<String, List<String>> children,
                              final Map<String, TeamCalendar> calendars,
                              final Map<String, SolverSolution.Placement> placements,
                              final Map<String, List<SolverSolution.Warning>> warnings)
    {
        final Optional<String> teamId = item.getTeamId().isPresent() ? item.getTeamId() : problem.getDefaultTeamId();
        if (!item.isMovable() && item.getFixedStart().isPresent() && item.getFixedEnd().isPresent())
        {
            placements.put(item.getId(), new SolverSolution.Placement(item.getId(), teamId, item.getFixedStart().get(),
                    item.getFixedEnd().get(), Optional.empty(), item.getEstimate().orElse(0.0)));
            return;
        }
        if (!teamId.isPresent() || !calendars.containsKey(teamId.get()))
        {
            warn(warnings, item.getId(), SolverSolution.NO_TEAM, Optional.empty());
            return;
        }
        if (!item.getEstimate().isPresent())
        {
            warn(warnings, item.getId(), SolverSolution.NO_ESTIMATE, Optional.empty());
        }
        long readyAt = Math.max(problem.getStart(), item.getEarliestStart().orElse(Long.MIN_VALUE));
        for (String predecessor : inheritedPredecessors(item, items))
        {
            for (String leaf : leavesOf(predecessor, items, children))
            {
                final SolverSolution.Placement placed = placements.get(leaf);
                if (placed != null && !leaf.equals(item.getId()))
                {
                    readyAt = Math.max(readyAt, placed.getEnd());
                }
            }
        }
        final TeamCalendar calendar = calendars.get(teamId.get());
        if (calendar.team.getCapacityPerInterval() <= EPSILON)
        {
            warn(warnings, item.getId(), SolverSolution.NO_CAPACITY, teamId);
            return;
        }
        final double estimate = Math.max(0, item.getEstimate().orElse(0.0));
        final Optional<SolverSolution.Placement> placement = calendar.allocate(item.getId(), readyAt, estimate);
        if (placement.isPresent())
        {
            placements.put(item.getId(), placement.get());
        }
        else
        {
            warn(warnings, item.getId(), SolverSolution.BEYOND_HORIZON, Optional.empty());
        }
    }

    /**
     * Each parent spans its placed descendants, deepest parents first.
     */
    private static void spanParents(final Map<String, SolverProblem.Item> items, final Map<String, List<String>> children,
                                    final Map<String, Integer> rank, final Map<String, SolverSolution.Placement> placements)
    {
        final List<String> parents = new ArrayList<>(children.keySet());
        final Map<String, Integer> depth = new HashMap<>();
        for (String parent : parents)
        {
            int d = 0;
            final Set<String> seen = new HashSet<>();
            Optional<String> up = items.get(parent).getParentId();
            while (up.isPresent() && items.containsKey(up.get()) && seen.add(up.get()))
            {
                d++;
                up = items.get(up.get()).getParentId();
            }
            depth.put(parent, d);
        }
        parents.sort((a, b) -> depth.get(a).equals(depth.get(b)) ? Integer.compare(rank.get(a), rank.get(b))
                : Integer.compare(depth.get(b), depth.get(a)));
        for (String parent : parents)
        {
            long start = Long.MAX_VALUE;
            long end = Long.MIN_VALUE;
            double load = 0;
            final Set<Optional<String>> teams = new HashSet<>();
            for (String child : children.get(parent))
            {
                final SolverSolution.Placement placed = placements.get(child);
                if (placed != null)
                {
                    start = Math.min(start, placed.getStart());
                    end = Math.max(end, placed.getEnd());
                    load += placed.getLoad();
                    teams.add(placed.getTeamId());
                }
            }
            if (start <= end)
            {
                final Optional<String> team = teams.size() == 1 ? teams.iterator().next() : Optional.empty();
                placements.put(parent, new SolverSolution.Placement(parent, team, start, end, Optional.empty(), load));
            }
        }
    }

    private static void checkDates(final Map<String, SolverProblem.Item> items,
                                   final Map<String, SolverProblem.Release> releases,
                                   final Map<String, SolverSolution.Placement> placements,
                                   final Map<String, List<SolverSolution.Warning>> warnings)
    {
        for (SolverProblem.Item item : items.values())
        {
            final SolverSolution.Placement placed = placements.get(item.getId());
            if (placed == null)
            {
                continue;
            }
            if (item.getDueDate().isPresent() && placed.getEnd() > item.getDueDate().get())
            {
                warn(warnings, item.getId(), SolverSolution.PAST_DUE_DATE, Optional.empty());
            }
            if (item.getReleaseId().isPresent())
            {
                final SolverProblem.Release release = releases.get(item.getReleaseId().get());
                if (release != null && release.getReleaseDate().isPresent() && placed.getEnd() > release.getReleaseDate().get())
                {
                    warn(warnings, item.getId(), SolverSolution.PAST_RELEASE_DATE, Optional.of(release.getId()));
                }
            }
        }
    }

    private static void warn(final Map<String, List<SolverSolution.Warning>> warnings, final String itemId,
                             final String type, final Optional<String> detail)
    {
        warnings.computeIfAbsent(itemId, id -> new ArrayList<>()).add(new SolverSolution.Warning(type, detail));
    }

    /**
     * The intervals of one team, made as far ahead as work needs them, with the capacity each has
     * left.
     */
    private static final class TeamCalendar
    {
        private final SolverProblem problem;
        private final SolverProblem.Team team;
        private final List<long[]> spans = new ArrayList<>();
        private final List<Double> capacities = new ArrayList<>();
        private final List<Double> used = new ArrayList<>();
        private final long horizonEnd;
        private ZonedDateTime cursor;
        private int lastUsed = -1;

        TeamCalendar(final SolverProblem problem, final SolverProblem.Team team)
        {
            this.problem = problem;
            this.team = team;
            final ZonedDateTime start = Instant.ofEpochMilli(problem.getStart()).atZone(problem.getZone())
                    .toLocalDate().atStartOfDay(problem.getZone());
            this.cursor = start;
            this.horizonEnd = start.plusWeeks(problem.getHorizonWeeks()).toInstant().toEpochMilli();
        }

        /**
         * Makes the next interval; false once the horizon is reached.
         */
        private boolean extend()
        {
            while (cursor.toInstant().toEpochMilli() < horizonEnd)
            {
                if (team.isIterative())
                {
                    final ZonedDateTime end = cursor.plusWeeks(team.getIterationWeeks());
                    final int working = workingDays(cursor.toLocalDate(), end.toLocalDate());
                    final int nominal = team.getIterationWeeks() * problem.getWorkingDays().size();
                    final double capacity = nominal == 0 ? 0 : team.getCapacityPerInterval() * working / nominal;
                    add(cursor, end, capacity);
                    cursor = end;
                    return true;
                }
                final ZonedDateTime end = cursor.plusDays(1);
                final boolean working = isWorkingDay(cursor.toLocalDate());
                final ZonedDateTime dayStart = cursor;
                cursor = end;
                if (working)
                {
                    add(dayStart, end, team.getCapacityPerInterval());
                    return true;
                }
            }
            return false;
        }

        private void add(final ZonedDateTime start, final ZonedDateTime end, final double capacity)
        {
            spans.add(new long[] {start.toInstant().toEpochMilli(), end.toInstant().toEpochMilli()});
            capacities.add(capacity);
            used.add(0.0);
        }

        private int workingDays(final LocalDate from, final LocalDate until)
        {
            int count = 0;
            for (LocalDate day = from; day.isBefore(until); day = day.plusDays(1))
            {
                if (isWorkingDay(day))
                {
                    count++;
                }
            }
            return count;
        }

        private boolean isWorkingDay(final LocalDate day)
        {
            return problem.getWorkingDays().contains(day.getDayOfWeek()) && !problem.getNonWorkingDays().contains(day);
        }

        private boolean has(final int index)
        {
            while (spans.size() <= index)
            {
                if (!extend())
                {
                    return false;
                }
            }
            return true;
        }

        /**
         * Places the work into the first intervals that end after readyAt and have capacity left;
         * work of size zero takes the first such interval without using it.
         */
        Optional<SolverSolution.Placement> allocate(final String itemId, final long readyAt, final double estimate)
        {
            int index = 0;
            while (has(index) && (spans.get(index)[1] <= readyAt
                    || (estimate > EPSILON && capacities.get(index) - used.get(index) <= EPSILON)))
            {
                index++;
            }
            if (!has(index))
            {
                return Optional.empty();
            }
            final int first = index;
            double rest = estimate;
            int last = first;
            while (rest > EPSILON)
            {
                if (!has(index))
                {
                    return Optional.empty();
                }
                final double free = capacities.get(index) - used.get(index);
                if (free > EPSILON)
                {
                    final double take = Math.min(free, rest);
                    used.set(index, used.get(index) + take);
                    rest -= take;
                    last = index;
                }
                index++;
            }
            lastUsed = Math.max(lastUsed, last);
            final long start = Math.max(spans.get(first)[0], Math.min(readyAt, spans.get(first)[1]));
            final long end = estimate > EPSILON ? spans.get(last)[1] : start;
            return Optional.of(new SolverSolution.Placement(itemId, Optional.of(team.getId()), start, end,
                    Optional.of(first), estimate));
        }

        /**
         * The intervals up to the last one work was placed in (at least the first one).
         */
        List<SolverSolution.Interval> usedIntervals()
        {
            has(0);
            final List<SolverSolution.Interval> result = new ArrayList<>();
            final int upTo = Math.min(spans.size() - 1, Math.max(0, lastUsed));
            for (int i = 0; i <= upTo; i++)
            {
                result.add(new SolverSolution.Interval(spans.get(i)[0], spans.get(i)[1], capacities.get(i), used.get(i)));
            }
            return result;
        }
    }
}
