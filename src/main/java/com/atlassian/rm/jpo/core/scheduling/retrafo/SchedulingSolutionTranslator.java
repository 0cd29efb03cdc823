package com.atlassian.rm.jpo.core.scheduling.retrafo;

import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.team.data.DeepMergedPlanTeam;
import com.atlassian.rm.jpo.core.team.data.DeepMergedResource;
import com.atlassian.rm.standin.solver.SolverSolution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * Turns the solver's answer back into the plugin's schedule: one assignment per placed issue, the
 * teams with their intervals and members, and the solver's warnings as issue annotations.
 */
@Component("com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingSolutionTranslator")
public class SchedulingSolutionTranslator
{
    public SchedulingSolution translate(final SchedulingInput input, final SolverSolution solution)
    {
        final Set<ScheduleAssignment> assignments = new HashSet<>();
        for (SolverSolution.Placement placement : solution.getPlacements().values())
        {
            final Issue issue = input.getIssues().get(placement.getItemId());
            if (issue == null)
            {
                continue;
            }
            final Optional<String> version = issue.getValues().getFixVersions().getValue()
                    .flatMap(versions -> versions.stream().findFirst());
            final String project = issue.getValues().getProjectId().getValue().map(String::valueOf).orElse("");
            assignments.add(new ScheduleAssignment(placement.getItemId(), project, version, Optional.empty(),
                    Optional.empty(), placement.getTeamId(), Optional.empty(), placement.getStart(), placement.getEnd(),
                    Optional.of(placement.getLoad()), placement.getIntervalIndex()));
        }

        final Map<String, ScheduleTeam> teams = new LinkedHashMap<>();
        for (Map.Entry<String, List<SolverSolution.Interval>> entry : solution.getTeamIntervals().entrySet())
        {
            final DeepMergedPlanTeam team = input.getTeams().get(entry.getKey());
            if (team == null)
            {
                continue;
            }
            teams.put(entry.getKey(), toTeam(input, team, entry.getValue()));
        }

        final Map<String, List<IssueAnnotation>> annotations = new LinkedHashMap<>();
        for (Map.Entry<String, List<SolverSolution.Warning>> entry : solution.getWarnings().entrySet())
        {
            final List<IssueAnnotation> list = new ArrayList<>();
            for (SolverSolution.Warning warning : entry.getValue())
            {
                list.add(new IssueAnnotation(warning.getType(), warning.getDetail()));
            }
            annotations.put(entry.getKey(), list);
        }

        return new SchedulingSolution(input.getProblem().getStart(), input.getPlan().getWeekdayConfiguration(), assignments,
                teams, annotations, Collections.emptySet());
    }

    private static ScheduleTeam toTeam(final SchedulingInput input, final DeepMergedPlanTeam team,
                                       final List<SolverSolution.Interval> solverIntervals)
    {
        final SchedulingMode mode = team.getValues().getSchedulingMode().getValue().orElse(SchedulingMode.Scrum);
        final List<ScheduleTeamInterval> intervals = new ArrayList<>();
        for (SolverSolution.Interval interval : solverIntervals)
        {
            intervals.add(new ScheduleTeamInterval(interval.getStart(), interval.getEnd(), interval.getCapacity(),
                    interval.getUsed()));
        }
        final Set<ScheduleResource> resources = new HashSet<>();
        for (DeepMergedResource resource : team.getResources())
        {
            final Optional<Long> joined = resource.getValues().getJoinDate().getValue();
            final Optional<Long> left = resource.getValues().getLeaveDate().getValue();
            final List<Double> availabilities = new ArrayList<>();
            final List<ScheduleInterval> absences = new ArrayList<>();
            for (ScheduleTeamInterval interval : intervals)
            {
                final boolean away = (joined.isPresent() && joined.get() >= interval.getEnd())
                        || (left.isPresent() && left.get() <= interval.getStart());
                availabilities.add(away ? 0.0 : 1.0);
                if (away)
                {
                    absences.add(new ScheduleInterval(interval.getStart(), interval.getEnd()));
                }
            }
            resources.add(new ScheduleResource(resource.getItemKey(), availabilities, absences));
        }
        return new ScheduleTeam(team.getItemKey(), mode, input.getSprintWeeks().getOrDefault(team.getItemKey(), 2),
                mode == SchedulingMode.Scrum ? Optional.of(IterationStartType.SCHEDULE_START) : Optional.empty(),
                intervals, resources, Collections.emptyMap(), team.getValues().getIssueSource().getValue());
    }
}
