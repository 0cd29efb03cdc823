package com.atlassian.rm.jpo.core.scheduling.retrafo;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issue.IssueDescription;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;
import com.atlassian.rm.jpo.core.nonworkingdays.data.NonWorkingDateRange;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.plan.data.WeekdayConfiguration;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.scheduling.jobs.OnDemandPlanConfiguration;
import com.atlassian.rm.jpo.core.team.data.DeepMergedPlanTeam;
import com.atlassian.rm.jpo.core.team.data.MergedTeamDescription;
import com.atlassian.rm.jpo.core.team.merging.MergedTeamService;
import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfigurationBuilder;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilterBuilder;
import com.atlassian.rm.jpo.issueloading.IssueServiceProxy;
import com.atlassian.rm.standin.solver.SolverProblem;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Turns a plan (or scenario) into a problem for the solver: its open issues in rank order with
 * their estimates in the plan's planning unit, its teams with their capacity per interval in that
 * unit, its releases, and its calendar.
 */
@Component("com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingProblemFactory")
public class SchedulingProblemFactory
{
    static final int HORIZON_WEEKS = 260;
    private static final double DEFAULT_HOURS_PER_DAY = 8;
    private static final double DEFAULT_WEEKLY_HOURS = 40;
    private static final double DEFAULT_VELOCITY = 30;
    private static final int DEFAULT_SPRINT_WEEKS = 2;
    private static final double SECONDS_PER_HOUR = 3600;

    private final PlanService planService;
    private final IssueServiceProxy issueServiceProxy;
    private final MergedTeamService mergedTeamService;

    @Autowired
    public SchedulingProblemFactory(final PlanService planService, final IssueServiceProxy issueServiceProxy,
                                    final MergedTeamService mergedTeamService)
    {
        this.planService = planService;
        this.issueServiceProxy = issueServiceProxy;
        this.mergedTeamService = mergedTeamService;
    }

    /**
     * @param selectedIssueIds the Jira issue ids the calculation may move; empty to move all issues
     */
    public SchedulingInput create(final long planId, final Optional<Long> scenarioId,
                                  final OnDemandPlanConfiguration configuration, final Set<Long> selectedIssueIds,
                                  final long now) throws Exception
    {
        final DeepPlan plan = planService.getDeepPlanWithoutPermissionChecks(planId)
                .orElseThrow(() -> new DataValidationException("There is no plan with id " + planId));
        final ZoneId zone = plan.getTimeZone().map(TimeZone::toZoneId).orElse(ZoneId.systemDefault());
        final Set<DayOfWeek> workingDays = workingDays(plan.getWeekdayConfiguration());
        final double hoursPerDay = plan.getHoursPerDay().filter(hours -> hours > 0).orElse(DEFAULT_HOURS_PER_DAY);
        final PlanningUnit unit = plan.getPlanningUnit();

        final List<Issue> issues = issueServiceProxy.get().getIssues(planId, Optional.empty(), scenarioId,
                IssueQueryDataConfigurationBuilder.builder()
                        .setIncludeScenarioData(true)
                        .setIncludeEnrichmentData(true)
                        .setIncludeIssueLinks(true)
                        .setIncludeCalculationData(false)
                        .setIncludeCompleted(false)
                        .build(),
                IssueQueryFilterBuilder.builder().build(),
                Optional.empty()).getIssues();

        final Map<String, DeepMergedPlanTeam> teams = new TreeMap<>();
        for (DeepMergedPlanTeam team : mergedTeamService.getMergedPlanTeams(planId, scenarioId, true))
        {
            teams.put(team.getItemKey(), team);
        }
        final List<SolverProblem.Team> solverTeams = new ArrayList<>();
        final Map<String, Integer> sprintWeeks = new LinkedHashMap<>();
        for (DeepMergedPlanTeam team : teams.values())
        {
            final MergedTeamDescription values = team.getValues();
            final SchedulingMode mode = values.getSchedulingMode().getValue().orElse(SchedulingMode.Scrum);
            final int weeks = values.getIterationLength().getValue().map(Long::intValue).filter(length -> length > 0)
                    .orElse(plan.getGlobalSprintLength().filter(length -> length > 0).orElse(DEFAULT_SPRINT_WEEKS));
            sprintWeeks.put(team.getItemKey(), weeks);
            final double capacityPerSprint = sprintCapacity(plan, unit, values, weeks, hoursPerDay);
            final boolean iterative = mode == SchedulingMode.Scrum;
            final double capacity = iterative ? capacityPerSprint
                    : capacityPerSprint / Math.max(1, weeks * workingDays.size());
            solverTeams.add(new SolverProblem.Team(team.getItemKey(), iterative, weeks, capacity));
        }

        final Map<String, Issue> issuesByKey = new LinkedHashMap<>();
        for (Issue issue : issues)
        {
            issuesByKey.put(issue.getItemKey(), issue);
        }
        final List<SolverProblem.Item> items = new ArrayList<>();
        for (Issue issue : issues)
        {
            items.add(toItem(issue, issuesByKey, unit, hoursPerDay, configuration, selectedIssueIds, teams.keySet()));
        }

        final List<SolverProblem.Release> releases = new ArrayList<>();
        for (OrderKeyAwareVersion version : planService.getPlanVersions(planId))
        {
            releases.add(new SolverProblem.Release(version.getItemKey(), version.getValues().getEndDate().getValue()));
        }

        final Optional<String> defaultTeam = configuration.isOverwriteTeams() && !teams.isEmpty()
                ? Optional.of(teams.keySet().iterator().next()) : Optional.empty();
        final long start = configuration.getStartDate().orElse(now);
        final SolverProblem problem = new SolverProblem(start, zone, workingDays,
                nonWorkingDays(plan.getNonWorkingDays(), zone), solverTeams, items, releases, defaultTeam, HORIZON_WEEKS);
        return new SchedulingInput(plan, problem, issuesByKey, teams, sprintWeeks);
    }

    private static double sprintCapacity(final DeepPlan plan, final PlanningUnit unit, final MergedTeamDescription team,
                                         final int weeks, final double hoursPerDay)
    {
        if (unit == PlanningUnit.StoryPoints)
        {
            return team.getVelocity().getValue()
                    .orElse(plan.getGlobalDefaultVelocity().orElse(DEFAULT_VELOCITY));
        }
        final double weeklyHours = team.getWeeklyHours().getValue()
                .orElse(plan.getDefaultTeamWeeklyCapacity().orElse(DEFAULT_WEEKLY_HOURS));
        final double hours = weeklyHours * weeks;
        return unit == PlanningUnit.Days ? hours / hoursPerDay : hours;
    }

    private static SolverProblem.Item toItem(final Issue issue, final Map<String, Issue> issuesByKey, final PlanningUnit unit,
                                             final double hoursPerDay, final OnDemandPlanConfiguration configuration,
                                             final Set<Long> selectedIssueIds, final Collection<String> teamKeys)
    {
        final IssueDescription values = issue.getValues();
        final Optional<Double> estimate;
        if (unit == PlanningUnit.StoryPoints)
        {
            estimate = values.getStoryPoints().getValue();
        }
        else
        {
            estimate = values.getTimeEstimate().getValue().map(seconds ->
            {
                final double hours = seconds / SECONDS_PER_HOUR;
                return unit == PlanningUnit.Days ? hours / hoursPerDay : hours;
            });
        }
        final Set<String> predecessors = new LinkedHashSet<>();
        for (SimpleIssueLink link : values.getIssueLinks().getValue().orElse(new ArrayList<>()))
        {
            if (link.getTargetItemKey().equals(issue.getItemKey()) && issuesByKey.containsKey(link.getSourceItemKey()))
            {
                predecessors.add(link.getSourceItemKey());
            }
        }
        final Optional<String> team = values.getTeamKey().getValue().filter(teamKeys::contains);
        final boolean movable = selectedIssueIds.isEmpty()
                || (issue.getIssueKey().isPresent() && selectedIssueIds.contains(issue.getIssueKey().get()));
        final Optional<String> release = values.getFixVersions().getValue().flatMap(versions -> versions.stream().findFirst());
        final Optional<String> parent = values.getParent().getValue().filter(issuesByKey::containsKey);
        return new SolverProblem.Item(issue.getItemKey(), parent, team, estimate, predecessors,
                values.getEarliestStart().getValue(), values.getDueDate().getValue(), release, movable,
                values.getBaselineStart().getValue(), values.getBaselineEnd().getValue());
    }

    private static Set<DayOfWeek> workingDays(final Optional<WeekdayConfiguration> configuration)
    {
        final Set<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
        if (configuration.isPresent())
        {
            for (DayOfWeek day : DayOfWeek.values())
            {
                if (configuration.get().isWorkingDay(day))
                {
                    days.add(day);
                }
            }
        }
        return days;
    }

    private static Set<LocalDate> nonWorkingDays(final List<NonWorkingDateRange> ranges, final ZoneId zone)
    {
        final Set<LocalDate> days = new HashSet<>();
        for (NonWorkingDateRange range : ranges)
        {
            final LocalDate last = Instant.ofEpochMilli(range.getEndDate()).atZone(zone).toLocalDate();
            for (LocalDate day = Instant.ofEpochMilli(range.getStartDate()).atZone(zone).toLocalDate();
                 !day.isAfter(last); day = day.plusDays(1))
            {
                days.add(day);
            }
        }
        return days;
    }
}
