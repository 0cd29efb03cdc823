/*
 * Stand-in for the scheduling solver, a separate product library that cannot be had: the problem
 * it solves. Teams with their working rhythm and capacity, the work items in rank order with
 * their estimates, dependencies, dates and releases, and the calendar (start, working weekdays,
 * non-working days, time zone). Estimates and capacities are in one unit of the caller's choice.
 */
package com.atlassian.rm.standin.solver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class SolverProblem
{
    /**
     * A team. An iterative (Scrum) team works in sprints of whole weeks, a continuous (Kanban) team
     * day by day; either way its capacity is given per iteration of that many weeks.
     */
    public static final class Team
    {
        final String id;
        final boolean iterative;
        final int iterationWeeks;
        final double capacityPerIteration;

        public Team(final String id, final boolean iterative, final int iterationWeeks, final double capacityPerIteration)
        {
            this.id = id;
            this.iterative = iterative;
            this.iterationWeeks = Math.max(1, iterationWeeks);
            this.capacityPerIteration = capacityPerIteration;
        }
    }

    /**
     * A work item; its predecessors must end before it starts. One that is not movable keeps its
     * fixed span when it has one.
     */
    public static final class Item
    {
        final String id;
        final Optional<String> parentId;
        final Optional<String> teamId;
        final Optional<Double> estimate;
        final Set<String> predecessors;
        final Optional<Long> earliestStart;
        final Optional<Long> dueDate;
        final Optional<String> releaseId;
        final boolean movable;
        final Optional<Long> fixedStart;
        final Optional<Long> fixedEnd;

        public Item(final String id, final Optional<String> parentId, final Optional<String> teamId,
                    final Optional<Double> estimate, final Set<String> predecessors, final Optional<Long> earliestStart,
                    final Optional<Long> dueDate, final Optional<String> releaseId, final boolean movable,
                    final Optional<Long> fixedStart, final Optional<Long> fixedEnd)
        {
            this.id = id;
            this.parentId = parentId;
            this.teamId = teamId;
            this.estimate = estimate;
            this.predecessors = predecessors;
            this.earliestStart = earliestStart;
            this.dueDate = dueDate;
            this.releaseId = releaseId;
            this.movable = movable;
            this.fixedStart = fixedStart;
            this.fixedEnd = fixedEnd;
        }
    }

    final long start;
    final ZoneId zone;
    final Set<DayOfWeek> workingDays;
    final Set<LocalDate> nonWorkingDays;
    final List<Team> teams;
    final List<Item> items;
    final Map<String, Long> releaseDates;
    final Optional<String> defaultTeamId;

    /**
     * @param start         the first moment work may be placed at (epoch millis)
     * @param workingDays   the weekdays teams work on; empty means Monday to Friday
     * @param items         in rank order, highest rank first
     * @param releaseDates  the release dates by release id
     * @param defaultTeamId the team that takes items that name none
     */
    public SolverProblem(final long start, final ZoneId zone, final Set<DayOfWeek> workingDays,
                         final Set<LocalDate> nonWorkingDays, final List<Team> teams, final List<Item> items,
                         final Map<String, Long> releaseDates, final Optional<String> defaultTeamId)
    {
        this.start = start;
        this.zone = zone;
        this.workingDays = workingDays.isEmpty() ? EnumSet.range(DayOfWeek.MONDAY, DayOfWeek.FRIDAY) : workingDays;
        this.nonWorkingDays = nonWorkingDays;
        this.teams = teams;
        this.items = items;
        this.releaseDates = releaseDates;
        this.defaultTeamId = defaultTeamId;
    }

    public long getStart()
    {
        return start;
    }
}
