/*
 * Builds a SchedulingInput from a plan id. It loads the plan and its settings, the plan's issues,
 * merged teams and versions. It converts team capacities and issue estimates into the plan's
 * planning unit, derives each issue's predecessors from dependency-type links, and expands
 * non-working ranges into dates. The issue and team maps it builds go to SchedulingInput with the
 * problem, so the solver's keys can be resolved when translating back.
 */
package com.atlassian.rm.jpo.core.scheduling.retrafo;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issue.IssueDescription;
import com.atlassian.rm.jpo.basics.issuelink.MergedIssueLink;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.dependency.DependencyIssueLinkTypesService;
import com.atlassian.rm.jpo.core.dependency.data.DependencyIssueLinkType;
import com.atlassian.rm.jpo.core.issuelink.IssueLinkService;
import com.atlassian.rm.jpo.core.nonworkingdays.data.NonWorkingDateRange;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.scenario.data.DefaultScenario;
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
import java.util.Collections;
import java.util.HashMap;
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
 * their estimates in the plan's planning unit, its teams with their capacity per sprint in that
 * unit, its releases, and its calendar. Only links of the dependency link types order issues; a
 * scenario's links (added, changed or deleted) take the place of Jira's.
 */
@Component("com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingProblemFactory")
public class SchedulingProblemFactory
{
    /**
     * Fallbacks used when the plan or team leaves a value unset; hours per day also falls back
     * when the plan's value is zero or negative.
     */
    private static final double DEFAULT_HOURS_PER_DAY = 8;
    private static final double DEFAULT_WEEKLY_HOURS = 40;
    private static final double DEFAULT_VELOCITY = 30;
    private static final int DEFAULT_SPRINT_WEEKS = 2;

    private final PlanService planService;
    private final IssueServiceProxy issueServiceProxy;
    private final MergedTeamService mergedTeamService;
    private final DependencyIssueLinkTypesService dependencyIssueLinkTypesService;
    private final IssueLinkService issueLinkService;

    @Autowired
    public SchedulingProblemFactory(final PlanService planService, final IssueServiceProxy issueServiceProxy,
                                    final MergedTeamService mergedTeamService,
                                    final DependencyIssueLinkTypesService dependencyIssueLinkTypesService,
                                    final IssueLinkService issueLinkService)
    {
        this.planService = planService;
        this.issueServiceProxy = issueServiceProxy;
        this.mergedTeamService = mergedTeamService;
        this.dependencyIssueLinkTypesService = dependencyIssueLinkTypesService;
        this.issueLinkService = issueLinkService;
    }

    /**
     * @param selectedIssueIds the Jira issue ids the calculation may move; empty to move all issues
     */
    public SchedulingInput create(final long planId, final Optional<Long> scenarioId,
                                  final OnDemandPlanConfiguration configuration, final Set<Long> selectedIssueIds,
                                  final long now) throws Exception
    {
        // Loads without permission checks; a missing plan fails with DataValidationException
        // before any other data is read.
        final DeepPlan plan = planService.getDeepPlanWithoutPermissionChecks(planId)
                .orElseThrow(() -> new DataValidationException("There is no plan with id " + planId));
        // The plan's time zone, or the JVM default when the plan has none. It decides which local
        // dates the non-working ranges fall on.
        final ZoneId zone = plan.getTimeZone().map(TimeZone::toZoneId).orElse(ZoneId.systemDefault());
        // Kept positive because it divides hours into days below.
        final double hoursPerDay = plan.getHoursPerDay().filter(hours -> hours > 0).orElse(DEFAULT_HOURS_PER_DAY);
        final PlanningUnit unit = plan.getPlanningUnit();

        // Keeps the order the issue service returns. The map also serves as the set of plan issues
        // that parents and blockers are checked against.
        final Map<String, Issue> issues = new LinkedHashMap<>();
        for (Issue issue : issueServiceProxy.get().getIssues(planId, Optional.empty(), scenarioId,
                IssueQueryDataConfigurationBuilder.builder().build(), IssueQueryFilterBuilder.builder().build(),
                Optional.empty()).getIssues())
        {
            issues.put(issue.getItemKey(), issue);
        }

        // Sorted by item key, so teams reach the solver in that order and the default team below
        // is the smallest key.
        final Map<String, DeepMergedPlanTeam> teams = new TreeMap<>();
        for (DeepMergedPlanTeam team : mergedTeamService.getMergedPlanTeams(planId, scenarioId, true))
        {
            teams.put(team.getItemKey(), team);
        }
        final List<SolverProblem.Team> solverTeams = new ArrayList<>();
        final Map<String, Integer> sprintWeeks = new HashMap<>();
        for (DeepMergedPlanTeam team : teams.values())
        {
            final MergedTeamDescription values = team.getValues();
            // Example: a team with no iteration length in a plan whose global length is 3 gets 3
            // weeks; zero or missing on both gives 2.
            final int weeks = values.getIterationLength().getValue().map(Long::intValue).filter(length -> length > 0)
                    .orElse(plan.getGlobalSprintLength().filter(length -> length > 0).orElse(DEFAULT_SPRINT_WEEKS));
            sprintWeeks.put(team.getItemKey(), weeks);
            // Story points use the velocity per sprint as it is. Time units take weekly hours
            // times sprint weeks, divided by hours per day for days. Example: 40 hours a week over
            // 2 weeks at 8 hours a day gives 80 in hours or 10 in days.
            final double capacity = unit == PlanningUnit.StoryPoints
                    ? values.getVelocity().getValue().orElse(plan.getGlobalDefaultVelocity().orElse(DEFAULT_VELOCITY))
                    : values.getWeeklyHours().getValue().orElse(plan.getDefaultTeamWeeklyCapacity().orElse(DEFAULT_WEEKLY_HOURS))
                            * weeks / (unit == PlanningUnit.Days ? hoursPerDay : 1);
            // The Scrum flag is true when the team has no scheduling mode.
            solverTeams.add(new SolverProblem.Team(team.getItemKey(),
                    values.getSchedulingMode().getValue().orElse(SchedulingMode.Scrum) == SchedulingMode.Scrum, weeks, capacity));
        }

        // By link type: whether the link's source blocks its target (otherwise the target blocks the source).
        final Map<Long, Boolean> dependencyTypes = new HashMap<>();
        for (DependencyIssueLinkType type : dependencyIssueLinkTypesService.get())
        {
            dependencyTypes.put(type.getIssueLinkTypeId(), type.isOutward());
        }
        // Only scenarios have scenario links; for a plan this stays empty and the issues' own
        // links are used unchanged.
        final Map<String, MergedIssueLink> scenarioLinks = new HashMap<>();
        if (scenarioId.isPresent())
        {
            for (MergedIssueLink link : issueLinkService.getMergedScenarioIssueLinks(new DefaultScenario(scenarioId.get(), planId)))
            {
                scenarioLinks.put(link.getItemKey(), link);
            }
        }
        final List<SolverProblem.Item> items = new ArrayList<>();
        for (Issue issue : issues.values())
        {
            final IssueDescription values = issue.getValues();
            // Story points are used directly; a time estimate in seconds becomes hours, then days.
            // Example: 57600 seconds is 16 hours, or 2 days at 8 hours a day. The estimate is
            // empty when the issue has none in that unit.
            final Optional<Double> estimate = unit == PlanningUnit.StoryPoints ? values.getStoryPoints().getValue()
                    : values.getTimeEstimate().getValue()
                            .map(seconds -> seconds / 3600.0 / (unit == PlanningUnit.Days ? hoursPerDay : 1));
            final List<SimpleIssueLink> links = new ArrayList<>();
            // A link the scenario has a record of is dropped here, so a changed or deleted
            // scenario link replaces the issue's own link.
            for (SimpleIssueLink link : values.getIssueLinks().getValue().orElse(Collections.emptyList()))
            {
                if (!scenarioLinks.containsKey(link.getItemKey()))
                {
                    links.add(link);
                }
            }
            for (MergedIssueLink link : scenarioLinks.values())
            {
                // Added or changed scenario links are added back for both their ends. A link with
                // no scenario type also passes, and one without a link type is skipped.
                if (link.getScenarioType().orElse(null) != ScenarioType.DELETED && link.getValues().getLinkType().getValue().isPresent()
                        && (link.getSourceItemKey().equals(issue.getItemKey()) || link.getTargetItemKey().equals(issue.getItemKey())))
                {
                    links.add(new SimpleIssueLink(link.getItemKey(), link.getSourceItemKey(), link.getTargetItemKey(),
                            link.getValues().getLinkType().getValue().get()));
                }
            }
            // A set, so two links to the same blocker give one predecessor, kept in link order.
            final Set<String> predecessors = new LinkedHashSet<>();
            for (SimpleIssueLink link : links)
            {
                // A type missing from the map is not a dependency type, and the link is skipped.
                // For an outward type the source blocks; otherwise the target does.
                final Boolean outward = dependencyTypes.get(link.getLinkType());
                final String blocker = Boolean.TRUE.equals(outward) ? link.getSourceItemKey() : link.getTargetItemKey();
                // Skipping the issue's own end means it lists only what blocks it; blockers
                // outside the plan's issues are dropped.
                if (outward != null && !blocker.equals(issue.getItemKey()) && issues.containsKey(blocker))
                {
                    predecessors.add(blocker);
                }
            }
            // With no selection every issue may move. Otherwise only issues whose issue id is
            // selected may move, and issues with no id stay fixed.
            final boolean movable = selectedIssueIds.isEmpty() || issue.getIssueKey().map(selectedIssueIds::contains).orElse(false);
            // Parent and team are passed only when they are in this plan's issues or teams, so the
            // solver never gets a key that translate cannot resolve.
            items.add(new SolverProblem.Item(issue.getItemKey(), values.getParent().getValue().filter(issues::containsKey),
                    values.getTeamKey().getValue().filter(teams::containsKey), estimate, predecessors,
                    values.getEarliestStart().getValue(), values.getDueDate().getValue(),
                    values.getFixVersions().getValue().flatMap(versions -> versions.stream().findFirst()), movable,
                    values.getBaselineStart().getValue(), values.getBaselineEnd().getValue()));
        }

        final Map<String, Long> releaseDates = new HashMap<>();
        for (OrderKeyAwareVersion version : planService.getPlanVersions(planId))
        {
            // Versions without an end date give no release date.
            version.getValues().getEndDate().getValue().ifPresent(date -> releaseDates.put(version.getItemKey(), date));
        }
        // Set only with overwriteTeams and at least one team; it is the first key of the sorted
        // map, the smallest item key.
        final Optional<String> defaultTeam = configuration.isOverwriteTeams() && !teams.isEmpty()
                ? Optional.of(teams.keySet().iterator().next()) : Optional.empty();
        // Working weekdays are the keys of the weekday configuration's working hours; without a
        // configuration the set is empty.
        final SolverProblem problem = new SolverProblem(configuration.getStartDate().orElse(now), zone,
                plan.getWeekdayConfiguration().map(weekdays -> (Set<DayOfWeek>) weekdays.getWorkingHours().keySet())
                        .orElse(Collections.emptySet()),
                nonWorkingDays(plan.getNonWorkingDays(), zone), solverTeams, items, releaseDates, defaultTeam);
        return new SchedulingInput(plan, problem, issues, teams, sprintWeeks);
    }

    /**
     * Every local date from a range's start day to its end day, both inclusive, in the plan's
     * zone. Overlapping ranges merge in the set, and a range that ends before it starts adds
     * nothing. Example: start Monday 09:00 and end Wednesday 12:00 give Monday, Tuesday and
     * Wednesday.
     */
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
