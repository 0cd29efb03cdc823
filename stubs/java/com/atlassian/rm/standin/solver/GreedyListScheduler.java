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
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.solver.GreedyListScheduler")
public class GreedyListScheduler implements SchedulingSolver
{
    private static final double EPSILON = 1e-9;
    private static final int HORIZON_WEEKS = 260;

    @Override
    public SolverSolution solve(final SolverProblem problem, final Monitor monitor) throws CancelledException
    {
        final Map<String, SolverProblem.Item> items = new HashMap<>();
        final Map<String, List<String>> children = new HashMap<>();
        problem.items.forEach(item -> items.put(item.id, item));
        for (SolverProblem.Item item : problem.items)
        {
            item.parentId.filter(items::containsKey)
                    .ifPresent(parent -> children.computeIfAbsent(parent, id -> new ArrayList<>()).add(item.id));
        }
        // The predecessors of each leaf in rank order: its own and its ancestors', a parent among
        // them standing for its leaves.
        final Map<String, Set<String>> predecessors = new LinkedHashMap<>();
        for (SolverProblem.Item item : problem.items)
        {
            if (!children.containsKey(item.id))
            {
                final Set<String> leaves = new LinkedHashSet<>();
                final Set<String> seen = new HashSet<>();
                for (Optional<SolverProblem.Item> up = Optional.of(item); up.isPresent() && seen.add(up.get().id);
                     up = up.get().parentId.map(items::get))
                {
                    up.get().predecessors.forEach(id -> addLeaves(id, items, children, leaves, new HashSet<>()));
                }
                leaves.remove(item.id);
                predecessors.put(item.id, leaves);
            }
        }
        final Map<String, Calendar> calendars = new LinkedHashMap<>();
        problem.teams.forEach(team -> calendars.put(team.id, new Calendar(problem, team)));
        final Map<String, SolverSolution.Placement> placements = new LinkedHashMap<>();
        final Map<String, List<SolverSolution.Warning>> warnings = new LinkedHashMap<>();

        final List<String> open = new ArrayList<>(predecessors.keySet());
        final Set<String> done = new HashSet<>();
        while (!open.isEmpty())
        {
            if (monitor.isCancelled())
            {
                throw new CancelledException();
            }
            String next = open.stream().filter(id -> done.containsAll(predecessors.get(id))).findFirst().orElse(null);
            if (next == null)
            {
                // A cycle is broken at its highest ranked item.
                next = open.get(0);
                warn(warnings, next, "DEPENDENCY_CYCLE", Optional.empty());
            }
            open.remove(next);
            done.add(next);
            place(problem, items.get(next), predecessors.get(next), calendars, placements, warnings);
            monitor.progress(done.size() * 99 / predecessors.size());
        }
        children.keySet().forEach(parent -> span(parent, children, placements, new HashSet<>()));
        for (SolverProblem.Item item : problem.items)
        {
            final SolverSolution.Placement placed = placements.get(item.id);
            if (placed != null && item.dueDate.map(due -> placed.end > due).orElse(false))
            {
                warn(warnings, item.id, "PAST_DUE_DATE", Optional.empty());
            }
            if (placed != null && item.releaseId.map(problem.releaseDates::get).map(date -> placed.end > date).orElse(false))
            {
                warn(warnings, item.id, "PAST_RELEASE_DATE", item.releaseId);
            }
        }
        final Map<String, List<SolverSolution.Interval>> intervals = new LinkedHashMap<>();
        calendars.forEach((team, calendar) -> intervals.put(team, new ArrayList<>(
                calendar.intervals.subList(0, Math.min(calendar.intervals.size(), calendar.lastUsed + 1)))));
        monitor.progress(100);
        return new SolverSolution(placements, intervals, warnings);
    }

    private static void addLeaves(final String id, final Map<String, SolverProblem.Item> items,
                                  final Map<String, List<String>> children, final Set<String> leaves, final Set<String> seen)
    {
        if (items.containsKey(id) && seen.add(id))
        {
            if (children.containsKey(id))
            {
                children.get(id).forEach(child -> addLeaves(child, items, children, leaves, seen));
            }
            else
            {
                leaves.add(id);
            }
        }
    }

    private static void place(final SolverProblem problem, final SolverProblem.Item item, final Set<String> predecessors,
                              final Map<String, Calendar> calendars, final Map<String, SolverSolution.Placement> placements,
                              final Map<String, List<SolverSolution.Warning>> warnings)
    {
        final Optional<String> teamId = item.teamId.isPresent() ? item.teamId : problem.defaultTeamId;
        if (!item.movable && item.fixedStart.isPresent() && item.fixedEnd.isPresent())
        {
            placements.put(item.id, new SolverSolution.Placement(teamId, item.fixedStart.get(), item.fixedEnd.get(),
                    Optional.empty(), item.estimate.orElse(0.0)));
            return;
        }
        final Calendar calendar = teamId.map(calendars::get).orElse(null);
        if (calendar == null)
        {
            warn(warnings, item.id, "NO_TEAM", Optional.empty());
            return;
        }
        if (!item.estimate.isPresent())
        {
            warn(warnings, item.id, "NO_ESTIMATE", Optional.empty());
        }
        long readyAt = Math.max(problem.start, item.earliestStart.orElse(Long.MIN_VALUE));
        for (String predecessor : predecessors)
        {
            if (placements.containsKey(predecessor))
            {
                readyAt = Math.max(readyAt, placements.get(predecessor).end);
            }
        }
        final Optional<SolverSolution.Placement> placement = calendar.allocate(readyAt, Math.max(0, item.estimate.orElse(0.0)));
        if (placement.isPresent())
        {
            placements.put(item.id, placement.get());
        }
        else
        {
            warn(warnings, item.id, "BEYOND_HORIZON", Optional.empty());
        }
    }

    /**
     * A parent spans its placed descendants.
     */
    private static Optional<SolverSolution.Placement> span(final String id, final Map<String, List<String>> children,
                                                           final Map<String, SolverSolution.Placement> placements,
                                                           final Set<String> seen)
    {
        if (!children.containsKey(id) || placements.containsKey(id) || !seen.add(id))
        {
            return Optional.ofNullable(placements.get(id));
        }
        long start = Long.MAX_VALUE;
        long end = Long.MIN_VALUE;
        double load = 0;
        final Set<Optional<String>> teams = new HashSet<>();
        for (String child : children.get(id))
        {
            final Optional<SolverSolution.Placement> placed = span(child, children, placements, seen);
            if (placed.isPresent())
            {
                start = Math.min(start, placed.get().start);
                end = Math.max(end, placed.get().end);
                load += placed.get().load;
                teams.add(placed.get().teamId);
            }
        }
        if (start > end)
        {
            return Optional.empty();
        }
        final SolverSolution.Placement placement = new SolverSolution.Placement(
                teams.size() == 1 ? teams.iterator().next() : Optional.empty(), start, end, Optional.empty(), load);
        placements.put(id, placement);
        return Optional.of(placement);
    }

    private static void warn(final Map<String, List<SolverSolution.Warning>> warnings, final String itemId,
                             final String type, final Optional<String> detail)
    {
        warnings.computeIfAbsent(itemId, id -> new ArrayList<>()).add(new SolverSolution.Warning(type, detail));
    }

    /**
     * The intervals of one team up to the horizon, each with the capacity of its working days.
     */
    private static final class Calendar
    {
        private final String teamId;
        private final List<SolverSolution.Interval> intervals = new ArrayList<>();
        private int lastUsed;

        Calendar(final SolverProblem problem, final SolverProblem.Team team)
        {
            this.teamId = team.id;
            final double perDay = team.capacityPerIteration / (team.iterationWeeks * problem.workingDays.size());
            final int length = team.iterative ? team.iterationWeeks * 7 : 1;
            final LocalDate first = Instant.ofEpochMilli(problem.start).atZone(problem.zone).toLocalDate();
            for (LocalDate day = first; day.isBefore(first.plusWeeks(HORIZON_WEEKS)); day = day.plusDays(length))
            {
                int working = 0;
                for (LocalDate date = day; date.isBefore(day.plusDays(length)); date = date.plusDays(1))
                {
                    working += problem.workingDays.contains(date.getDayOfWeek()) && !problem.nonWorkingDays.contains(date) ? 1 : 0;
                }
                if (team.iterative || working > 0)
                {
                    intervals.add(new SolverSolution.Interval(millis(day, problem.zone), millis(day.plusDays(length), problem.zone),
                            perDay * working));
                }
            }
        }

        private static long millis(final LocalDate day, final ZoneId zone)
        {
            return day.atStartOfDay(zone).toInstant().toEpochMilli();
        }

        /**
         * Places the work into the first intervals that end after readyAt and have capacity left;
         * work of size zero takes the first such interval without using it.
         */
        Optional<SolverSolution.Placement> allocate(final long readyAt, final double estimate)
        {
            int first = 0;
            while (first < intervals.size() && (intervals.get(first).end <= readyAt
                    || (estimate > EPSILON && intervals.get(first).capacity - intervals.get(first).used <= EPSILON)))
            {
                first++;
            }
            int last = first;
            double rest = estimate;
            for (int index = first; rest > EPSILON || index == first; index++)
            {
                if (index == intervals.size())
                {
                    return Optional.empty();
                }
                final SolverSolution.Interval interval = intervals.get(index);
                final double take = Math.min(interval.capacity - interval.used, rest);
                if (take > EPSILON)
                {
                    interval.used += take;
                    rest -= take;
                    last = index;
                }
            }
            lastUsed = Math.max(lastUsed, last);
            final SolverSolution.Interval start = intervals.get(first);
            final long from = Math.max(start.start, Math.min(readyAt, start.end));
            return Optional.of(new SolverSolution.Placement(Optional.of(teamId), from,
                    estimate > EPSILON ? intervals.get(last).end : from, Optional.of(first), estimate));
        }
    }
}
