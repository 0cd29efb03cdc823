/*
 * Carries a solver problem together with the plan data it came from, and turns the solver's answer
 * back into a SchedulingSolution. Its maps are keyed by the item keys the problem uses, so
 * translate can look up each placed issue and each team the solver returns.
 * SchedulingProblemFactory.create fills all of them from the same load.
 */
package com.atlassian.rm.jpo.core.scheduling.retrafo;

import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.team.data.DeepMergedPlanTeam;
import com.atlassian.rm.jpo.core.team.data.DeepMergedResource;
import com.atlassian.rm.standin.solver.SolverProblem;
import com.atlassian.rm.standin.solver.SolverSolution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A problem for the solver together with what the plugin needs to turn the solver's answer back
 * into a schedule: the plan, its issues, its teams and their sprint weeks by item key.
 */
public final class SchedulingInput
{
    private final DeepPlan plan;
    private final SolverProblem problem;
    private final Map<String, Issue> issues;
    private final Map<String, DeepMergedPlanTeam> teams;
    private final Map<String, Integer> sprintWeeks;

    /**
     * Package-private: built by SchedulingProblemFactory, which passes a sprint-week entry for
     * every team.
     */
    SchedulingInput(final DeepPlan plan, final SolverProblem problem, final Map<String, Issue> issues,
                    final Map<String, DeepMergedPlanTeam> teams, final Map<String, Integer> sprintWeeks)
    {
        this.plan = plan;
        this.problem = problem;
        this.issues = issues;
        this.teams = teams;
        this.sprintWeeks = sprintWeeks;
    }

    public DeepPlan getPlan()
    {
        return plan;
    }

    public SolverProblem getProblem()
    {
        return problem;
    }

    /**
     * The solver's answer as a schedule: one assignment per placed issue, the teams with their
     * intervals and members, and the solver's warnings as issue annotations.
     */
    public SchedulingSolution translate(final SolverSolution solution)
    {
        final Set<ScheduleAssignment> assignments = new HashSet<>();
        solution.placements.forEach((key, placement) ->
        {
            final Issue issue = issues.get(key);
            // The project id becomes a decimal string, or an empty string when it is missing. Only
            // the first fix version is kept, and stage, skill and resource stay empty.
            assignments.add(new ScheduleAssignment(key, issue.getValues().getProjectId().getValue().map(String::valueOf).orElse(""),
                    issue.getValues().getFixVersions().getValue().flatMap(versions -> versions.stream().findFirst()),
                    Optional.empty(), Optional.empty(), placement.teamId, Optional.empty(), placement.start, placement.end,
                    Optional.of(placement.load), placement.intervalIndex));
        });
        final Map<String, ScheduleTeam> scheduleTeams = new LinkedHashMap<>();
        // Teams come from the solver's interval map, not from the plan, so a plan team with no
        // intervals in the solution gets no ScheduleTeam. The LinkedHashMap keeps the solver's
        // order.
        solution.teamIntervals.forEach((key, intervals) -> scheduleTeams.put(key, toTeam(teams.get(key), intervals.stream()
                .map(interval -> new ScheduleTeamInterval(interval.start, interval.end, interval.capacity, interval.getUsed()))
                .collect(Collectors.toList()))));
        final Map<String, List<IssueAnnotation>> annotations = new LinkedHashMap<>();
        // Each solver warning becomes an annotation of its type and detail, grouped under the
        // issue key it was raised for.
        solution.warnings.forEach((key, warnings) -> annotations.put(key, warnings.stream()
                .map(warning -> new IssueAnnotation(warning.type, warning.detail)).collect(Collectors.toList())));
        // The schedule starts where the problem did: at the configured start date or at the
        // calculation time.
        return new SchedulingSolution(problem.getStart(), assignments, scheduleTeams, annotations);
    }

    /**
     * A member is away in the intervals before they join or after they leave.
     */
    private ScheduleTeam toTeam(final DeepMergedPlanTeam team, final List<ScheduleTeamInterval> intervals)
    {
        // A team without a scheduling mode is treated as Scrum, as in the factory.
        final SchedulingMode mode = team.getValues().getSchedulingMode().getValue().orElse(SchedulingMode.Scrum);
        final Set<ScheduleResource> resources = new HashSet<>();
        for (DeepMergedResource resource : team.getResources())
        {
            final Optional<Long> joined = resource.getValues().getJoinDate().getValue();
            final Optional<Long> left = resource.getValues().getLeaveDate().getValue();
            final List<Double> availabilities = new ArrayList<>();
            final List<ScheduleInterval> absences = new ArrayList<>();
            for (ScheduleTeamInterval interval : intervals)
            {
                // A member is away for a whole interval only when they join at or after its end or
                // leave at or before its start; partial overlap counts as fully available.
                // Example: for interval [100, 200), joining at 200 or leaving at 100 means away,
                // and joining at 150 means available.
                final boolean away = joined.map(date -> date >= interval.getEnd()).orElse(false)
                        || left.map(date -> date <= interval.getStart()).orElse(false);
                availabilities.add(away ? 0.0 : 1.0);
                if (away)
                {
                    absences.add(interval);
                }
            }
            resources.add(new ScheduleResource(resource.getItemKey(), availabilities, absences));
        }
        // Sprint weeks come from the factory's per-team map. Only Scrum teams get an iteration
        // start type, and overlapping sprints are left empty.
        return new ScheduleTeam(mode, sprintWeeks.get(team.getItemKey()),
                mode == SchedulingMode.Scrum ? Optional.of(IterationStartType.SCHEDULE_START) : Optional.empty(),
                intervals, resources, Collections.emptyMap(), team.getValues().getIssueSource().getValue());
    }
}
