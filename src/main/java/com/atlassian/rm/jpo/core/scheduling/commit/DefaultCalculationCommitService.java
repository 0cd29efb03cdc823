/*
 * Checks the request on the caller's thread, then runs the commit as a task on the registry, and
 * poll reads the task's state back. The commit loads the scenario's issues that the schedule
 * covers and compares each with its assignments. It collects one update request per issue that
 * differs, then sends them all in one batch to the scenario issue service. The task's result is
 * the count of updated issues as a string.
 */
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
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;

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
        // getLatest gives the newest stored result for the plan and scenario. The id filter
        // rejects a stale calculation, and flatMap drops a result without a solution, such as the
        // one stored for a failed run. Example: latest stored id 7 with request id 6 gives empty,
        // and the exception below is thrown.
        final Optional<SchedulingSolution> solution = solutionStorePersistence
                .getLatest(request.getPlanId(), Optional.of(request.getScenarioId()))
                .filter(result -> result.getCalculationId() == request.getCalculationId())
                .flatMap(CalculationJobResult::getSolution);
        // Checked before submitting, so an invalid request fails the caller at once instead of
        // creating a task.
        if (!solution.isPresent())
        {
            throw new DataValidationException("Calculation " + request.getCalculationId()
                    + " is not a schedule of scenario " + request.getScenarioId() + " that can be committed");
        }
        // Built from the ids alone; the stored result found above already matched both the plan
        // and the scenario.
        final Scenario scenario = new DefaultScenario(request.getScenarioId(), request.getPlanId());
        // The solution is captured now, so the task commits exactly the schedule checked above,
        // even if a newer calculation is stored before the task runs.
        return taskRegistry.submit(() -> Optional.of(String.valueOf(commit(scenario, solution.get()))));
    }

    @Override
    public Optional<LongRunningExecutionState> poll(final String taskId)
    {
        return taskRegistry.get(taskId);
    }

    private int commit(final Scenario scenario, final SchedulingSolution solution) throws Exception
    {
        // The key set of this map is also the issue filter below, so only issues with assignments
        // are loaded.
        final Map<String, List<ScheduleAssignment>> byIssue = solution.getAssignmentsByIssueKey();
        final List<ScenarioIssueUpdateRequest> updates = new ArrayList<>();
        // Completed issues are included so they are updated too. Issue links are not loaded,
        // because only field values are compared.
        for (Issue issue : issueServiceProxy.get().getIssues(scenario,
                IssueQueryDataConfigurationBuilder.builder().setIncludeCompleted(true).setIncludeIssueLinks(false).build(),
                IssueQueryFilterBuilder.builder().setItemKeys(Optional.of(byIssue.keySet())).build()).getIssues())
        {
            final List<ScheduleAssignment> assignments = byIssue.get(issue.getItemKey());
            // Values equal to Long.MIN_VALUE (for starts) and Long.MAX_VALUE (for ends) are left
            // out before taking the earliest start and the latest end. Example: intervals
            // [100,200] and [150,Long.MAX_VALUE] give start 100 and end 200. If every start is
            // Long.MIN_VALUE, start is empty and the start field is left alone.
            final OptionalLong start = assignments.stream().mapToLong(ScheduleAssignment::getIntervalStart)
                    .filter(time -> time != Long.MIN_VALUE).min();
            final OptionalLong end = assignments.stream().mapToLong(ScheduleAssignment::getIntervalEnd)
                    .filter(time -> time != Long.MAX_VALUE).max();
            // The team is taken from the first assignment only. get(0) throws if an issue's
            // assignment list is empty.
            final Optional<String> team = assignments.get(0).getTeamKey();
            final DefaultScenarioIssueDescriptionBuilder description = DefaultScenarioIssueDescriptionBuilder.builder();
            boolean changed = false;
            // Compares Optional with Optional, so an issue without a team differs from any
            // scheduled team. An empty scheduled team never clears an existing one.
            if (team.isPresent() && !team.equals(issue.getValues().getTeamKey().getValue()))
            {
                description.setTeamKey(ScenarioField.createChanged(team.get()));
                changed = true;
            }
            // Wrapped in Optional to compare with the stored value. An equal value stays out of
            // the description, so that field is not rewritten.
            if (start.isPresent() && !Optional.of(start.getAsLong()).equals(issue.getValues().getBaselineStart().getValue()))
            {
                description.setBaselineStart(ScenarioField.createChanged(start.getAsLong()));
                changed = true;
            }
            if (end.isPresent() && !Optional.of(end.getAsLong()).equals(issue.getValues().getBaselineEnd().getValue()))
            {
                description.setBaselineEnd(ScenarioField.createChanged(end.getAsLong()));
                changed = true;
            }
            // Issues with nothing to change add no request and do not count toward the result.
            if (changed)
            {
                // One request per issue, because each carries that issue's own values.
                updates.add(ScenarioIssueUpdateRequestBuilder.builder().setItemKeys(Collections.singletonList(issue.getItemKey()))
                        .setDescription(description.build()).build());
            }
        }
        // Nothing is sent when no issue changed. An exception from the batch update propagates out
        // of the task, so no count is returned.
        if (!updates.isEmpty())
        {
            scenarioIssueService.update(new BatchScenarioIssueUpdateRequest(scenario, updates));
        }
        return updates.size();
    }
}
