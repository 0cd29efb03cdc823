package com.atlassian.rm.jpo.core.scheduling.commit;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.plan.jobs.LongRunningTaskRegistry;
import com.atlassian.rm.jpo.core.scenario.data.DefaultScenario;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.BatchScenarioIssueUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueService;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueUpdateRequestBuilder;
import com.atlassian.rm.jpo.core.scenario.issue.data.DefaultScenarioIssueDescriptionBuilder;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleAssignment;
import com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingSolution;
import com.atlassian.rm.jpo.core.scheduling.sql.SolutionStorePersistence;
import com.atlassian.rm.jpo.env.threading.LongRunningExecutionState;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfigurationBuilder;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilterBuilder;
import com.atlassian.rm.jpo.issueloading.IssueServiceProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Commits a calculation to its scenario through the scenario issue service, on the background
 * task registry. Only the latest calculation of the scenario can be committed. Each scheduled
 * issue gets the team the schedule gave it and target start and end dates spanning its scheduled
 * work; fields that already hold those values are left alone.
 */
@Component("com.atlassian.rm.jpo.core.scheduling.commit.DefaultCalculationCommitService")
public class DefaultCalculationCommitService implements CalculationCommitService
{
    private final LongRunningTaskRegistry taskRegistry;
    private final SolutionStorePersistence solutionStorePersistence;
    private final ScenarioIssueService scenarioIssueService;
    private final IssueServiceProxy issueServiceProxy;

    @Autowired
    public DefaultCalculationCommitService(final LongRunningTaskRegistry taskRegistry,
                                           final SolutionStorePersistence solutionStorePersistence,
                                           final ScenarioIssueService scenarioIssueService,
                                           final IssueServiceProxy issueServiceProxy)
    {
        this.taskRegistry = taskRegistry;
        this.solutionStorePersistence = solutionStorePersistence;
        this.scenarioIssueService = scenarioIssueService;
        this.issueServiceProxy = issueServiceProxy;
    }

    @Override
    public String commitAsync(final CalculationCommitRequest request) throws Exception
    {
        final Optional<CalculationJobResult> latest =
                solutionStorePersistence.getLatest(request.getPlanId(), Optional.of(request.getScenarioId()));
        if (!latest.isPresent() || latest.get().getCalculationId() != request.getCalculationId())
        {
            throw new DataValidationException("Calculation " + request.getCalculationId()
                    + " is not the latest calculation of scenario " + request.getScenarioId());
        }
        if (!latest.get().getSolution().isPresent())
        {
            throw new DataValidationException("Calculation " + request.getCalculationId() + " has no schedule to commit");
        }
        final Scenario scenario = new DefaultScenario(request.getScenarioId(), request.getPlanId());
        final SchedulingSolution solution = latest.get().getSolution().get();
        return taskRegistry.submit(() -> Optional.of(String.valueOf(commit(scenario, solution))));
    }

    @Override
    public Optional<LongRunningExecutionState> poll(final String taskId)
    {
        return taskRegistry.get(taskId);
    }

    private int commit(final Scenario scenario, final SchedulingSolution solution) throws Exception
    {
        final Map<String, List<ScheduleAssignment>> byIssue = solution.getAssignmentsByIssueKey();
        if (byIssue.isEmpty())
        {
            return 0;
        }
        final Map<String, Issue> issues = new HashMap<>();
        for (Issue issue : issueServiceProxy.get().getIssues(scenario,
                IssueQueryDataConfigurationBuilder.builder()
                        .setIncludeCompleted(true)
                        .setIncludeCalculationData(false)
                        .setIncludeIssueLinks(false)
                        .build(),
                IssueQueryFilterBuilder.builder().setItemKeys(Optional.of(byIssue.keySet())).build()).getIssues())
        {
            issues.put(issue.getItemKey(), issue);
        }
        final List<ScenarioIssueUpdateRequest> updates = new ArrayList<>();
        for (Map.Entry<String, List<ScheduleAssignment>> entry : byIssue.entrySet())
        {
            final Issue issue = issues.get(entry.getKey());
            if (issue == null)
            {
                continue;
            }
            toUpdate(issue, entry.getValue()).ifPresent(updates::add);
        }
        if (!updates.isEmpty())
        {
            scenarioIssueService.update(new BatchScenarioIssueUpdateRequest(scenario, updates));
        }
        return updates.size();
    }

    private static Optional<ScenarioIssueUpdateRequest> toUpdate(final Issue issue, final List<ScheduleAssignment> assignments)
            throws DataValidationException
    {
        long start = Long.MAX_VALUE;
        long end = Long.MIN_VALUE;
        Optional<String> team = Optional.empty();
        for (ScheduleAssignment assignment : assignments)
        {
            if (isInstant(assignment.getIntervalStart()))
            {
                start = Math.min(start, assignment.getIntervalStart());
            }
            if (isInstant(assignment.getIntervalEnd()))
            {
                end = Math.max(end, assignment.getIntervalEnd());
            }
            if (!team.isPresent())
            {
                team = assignment.getTeamKey();
            }
        }
        final DefaultScenarioIssueDescriptionBuilder description = DefaultScenarioIssueDescriptionBuilder.builder();
        boolean changed = false;
        if (team.isPresent() && !team.equals(issue.getValues().getTeamKey().getValue()))
        {
            description.setTeamKey(ScenarioField.createChanged(team.get()));
            changed = true;
        }
        if (start != Long.MAX_VALUE && !Optional.of(start).equals(issue.getValues().getBaselineStart().getValue()))
        {
            description.setBaselineStart(ScenarioField.createChanged(start));
            changed = true;
        }
        if (end != Long.MIN_VALUE && !Optional.of(end).equals(issue.getValues().getBaselineEnd().getValue()))
        {
            description.setBaselineEnd(ScenarioField.createChanged(end));
            changed = true;
        }
        if (!changed)
        {
            return Optional.empty();
        }
        return Optional.of(ScenarioIssueUpdateRequestBuilder.builder()
                .setItemKeys(Collections.singletonList(issue.getItemKey()))
                .setDescription(description.build())
                .build());
    }

    private static boolean isInstant(final long value)
    {
        return value != Long.MIN_VALUE && value != Long.MAX_VALUE;
    }
}
