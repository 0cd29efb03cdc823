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
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public final class SolverProblem
{
    /**
     * A team. An iterative (Scrum) team works in sprints of whole weeks with a capacity per sprint;
     * a continuous (Kanban) team works day by day with a capacity per working day.
     */
    public static final class Team
    {
        private final String id;
        private final boolean iterative;
        private final int iterationWeeks;
        private final double capacityPerInterval;

        public Team(final String id, final boolean iterative, final int iterationWeeks, final double capacityPerInterval)
        {
            this.id = Objects.requireNonNull(id, "id");
            this.iterative = iterative;
            this.iterationWeeks = Math.max(1, iterationWeeks);
            this.capacityPerInterval = Math.max(0, capacityPerInterval);
        }

        public String getId()
        {
            return id;
        }

        public boolean isIterative()
        {
            return iterative;
        }

        public int getIterationWeeks()
        {
            return iterationWeeks;
        }

        public double getCapacityPerInterval()
        {
            return capacityPerInterval;
        }
    }

    /**
     * A work item. An item that is not movable keeps its fixed span when it has one.
     */
    public static final class Item
    {
        private final String id;
        private final Optional<String> parentId;
        private final Optional<String> teamId;
        private final Optional<Double> estimate;
        private final Set<String> predecessors;
        private final Optional<Long> earliestStart;
        private final Optional<Long> dueDate;
        private final Optional<String> releaseId;
        private final boolean movable;
        private final Optional<Long> fixedStart;
        private final Optional<Long> fixedEnd;

        public Item(final String id, final Optional<String> parentId, final Optional<String> teamId,
                    final Optional<Double> estimate, final Set<String> predecessors, final Optional<Long> earliestStart,
                    final Optional<Long> dueDate, final Optional<String> releaseId, final boolean movable,
                    final Optional<Long> fixedStart, final Optional<Long> fixedEnd)
        {
            this.id = Objects.requireNonNull(id, "id");
            this.parentId = Objects.requireNonNull(parentId, "parentId");
            this.teamId = Objects.requireNonNull(teamId, "teamId");
            this.estimate = Objects.requireNonNull(estimate, "estimate");
            this.predecessors = Collections.unmodifiableSet(new LinkedHashSet<>(predecessors));
            this.earliestStart = Objects.requireNonNull(earliestStart, "earliestStart");
            this.dueDate = Objects.requireNonNull(dueDate, "dueDate");
            this.releaseId = Objects.requireNonNull(releaseId, "releaseId");
            this.movable = movable;
            this.fixedStart = Objects.requireNonNull(fixedStart, "fixedStart");
            this.fixedEnd = Objects.requireNonNull(fixedEnd, "fixedEnd");
        }

        public String getId()
        {
            return id;
        }

        public Optional<String> getParentId()
        {
            return parentId;
        }

        public Optional<String> getTeamId()
        {
            return teamId;
        }

        public Optional<Double> getEstimate()
        {
            return estimate;
        }

        /**
         * The items that must end before this one starts.
         */
        public Set<String> getPredecessors()
        {
            return predecessors;
        }

        public Optional<Long> getEarliestStart()
        {
            return earliestStart;
        }

        public Optional<Long> getDueDate()
        {
            return dueDate;
        }

        public Optional<String> getReleaseId()
        {
            return releaseId;
        }

        public boolean isMovable()
        {
            return movable;
        }

        public Optional<Long> getFixedStart()
        {
            return fixedStart;
        }

        public Optional<Long> getFixedEnd()
        {
            return fixedEnd;
        }
    }

    /**
     * A release the items may belong to.
     */
    public static final class Release
    {
        private final String id;
        private final Optional<Long> releaseDate;

        public Release(final String id, final Optional<Long> releaseDate)
        {
            this.id = Objects.requireNonNull(id, "id");
            this.releaseDate = Objects.requireNonNull(releaseDate, "releaseDate");
        }

        public String getId()
        {
            return id;
        }

        public Optional<Long> getReleaseDate()
        {
            return releaseDate;
        }
    }

    private final long start;
    private final ZoneId zone;
    private final Set<DayOfWeek> workingDays;
    private final Set<LocalDate> nonWorkingDays;
    private final List<Team> teams;
    private final List<Item> items;
    private final List<Release> releases;
    private final Optional<String> defaultTeamId;
    private final int horizonWeeks;

    /**
     * @param start          the first moment work may be placed at (epoch millis)
     * @param workingDays    the weekdays teams work on; empty means Monday to Friday
     * @param items          in rank order, highest rank first
     * @param defaultTeamId  the team that takes items that name none
     * @param horizonWeeks   how far ahead work may be placed
     */
    public SolverProblem(final long start, final ZoneId zone, final Set<DayOfWeek> workingDays,
                         final Set<LocalDate> nonWorkingDays, final List<Team> teams, final List<Item> items,
                         final List<Release> releases, final Optional<String> defaultTeamId, final int horizonWeeks)
    {
        this.start = start;
        this.zone = Objects.requireNonNull(zone, "zone");
        this.workingDays = workingDays.isEmpty()
                ? EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY)
                : EnumSet.copyOf(workingDays);
        this.nonWorkingDays = Collections.unmodifiableSet(new HashSet<>(nonWorkingDays));
        this.teams = Collections.unmodifiableList(new ArrayList<>(teams));
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
        this.releases = Collections.unmodifiableList(new ArrayList<>(releases));
        this.defaultTeamId = Objects.requireNonNull(defaultTeamId, "defaultTeamId");
        this.horizonWeeks = Math.max(1, horizonWeeks);
    }

    public long getStart()
    {
        return start;
    }

    public ZoneId getZone()
    {
        return zone;
    }

    public Set<DayOfWeek> getWorkingDays()
    {
        return workingDays;
    }

    public Set<LocalDate> getNonWorkingDays()
    {
        return nonWorkingDays;
    }

    public List<Team> getTeams()
    {
        return teams;
    }

    public List<Item> getItems()
    {
        return items;
    }

    public List<Release> getReleases()
    {
        return releases;
    }

    public Optional<String> getDefaultTeamId()
    {
        return defaultTeamId;
    }

    public int getHorizonWeeks()
    {
        return horizonWeeks;
    }
}
