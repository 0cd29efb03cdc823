/*
 * Writes a scenario's sprint changes to the board sprint through the environment's agile sprint
 * service, as the sprint-specific part of the base commit flow. The base class is wired with the
 * sprint persistence in all of its persistence roles and with the sprint change collector, and it
 * supplies the registry and scenario that the overrides here receive. For an update, only fields
 * whose changed flag is set carry a value to the environment.
 */
package com.atlassian.rm.jpo.core.scenario.sprint;

import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.BaseScenarioEntityCommitService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.sprint.data.ScenarioSprint;
import com.atlassian.rm.jpo.core.sprint.data.MergedSprint;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprintService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Commits a scenario's sprint changes to the board's sprint. Sprints are neither added nor deleted
 * in a plan, so only UPDATED rows can be committed.
 */
@Component("com.atlassian.rm.jpo.core.scenario.sprint.ScenarioSprintCommitService")
public class ScenarioSprintCommitService extends BaseScenarioEntityCommitService<ScenarioSprint, MergedSprint>
{
    private final EnvironmentAgileSprintService environmentAgileSprintService;

    @Autowired
    public ScenarioSprintCommitService(final TransactionHandler transactionHandler,
                                       final ScenarioEntityChangeSequenceService changeSequenceService,
                                       final ScenarioSprintPersistence scenarioSprintPersistence,
                                       final ScenarioSprintChangeCollector scenarioSprintChangeCollector,
                                       final EnvironmentAgileSprintService environmentAgileSprintService)
    {
        // The one sprint persistence object fills all five persistence parameters of the base
        // constructor, followed by the change collector.
        super(transactionHandler, changeSequenceService, scenarioSprintPersistence, scenarioSprintPersistence,
                scenarioSprintPersistence, scenarioSprintPersistence, scenarioSprintPersistence,
                scenarioSprintChangeCollector);
        this.environmentAgileSprintService = environmentAgileSprintService;
    }

    @Override
    public ScenarioEntityTargetType getScenarioEntityTargetType()
    {
        return ScenarioEntityTargetType.Sprint;
    }

    @Override
    protected AddResult add(final Registry registry, final ScenarioSprint entity, final Scenario scenario)
            throws Exception
    {
        // Every added sprint row is rejected with ScenarioOperationForbiddenException; there is no
        // path that creates a board sprint.
        throw new ScenarioOperationForbiddenException("Sprints cannot be added in a plan.");
    }

    @Override
    protected ScenarioOperationResult delete(final Registry registry, final ScenarioSprint entity, final Scenario scenario)
            throws Exception
    {
        // Deleted sprint rows are rejected the same way, so a board sprint is never removed from
        // here.
        throw new ScenarioOperationForbiddenException("Sprints cannot be deleted in a plan.");
    }

    @Override
    protected UpdateResult update(final Registry registry, final ScenarioSprint entity, final Scenario scenario)
            throws Exception
    {
        // The item key must be the numeric board sprint id; a non-numeric key throws
        // NumberFormatException before the environment is called.
        final long sprintId = Long.parseLong(entity.getItemKey());
        // A title not flagged as changed is passed as empty, so only flagged fields carry a value.
        final Optional<String> title = entity.getTitle().isChanged() ? entity.getTitle().getValue() : Optional.empty();
        // A false return is treated as a missing sprint and becomes
        // EnvironmentEntityNotFoundException naming the id, e.g. "Sprint 42 does not exist." for
        // key "42".
        if (!environmentAgileSprintService.updateSprint(sprintId, title, changedValue(entity.getStartDate()),
                changedValue(entity.getEndDate())))
        {
            throw new EnvironmentEntityNotFoundException(String.format("Sprint %s does not exist.", sprintId));
        }
        return DefaultUpdateResult.createDefault();
    }

    /**
     * Same rule as for the title: a date reaches updateSprint only if its flag is set. For
     * example, a start changed to 1700000000000 with an unchanged end gives
     * Optional.of(1700000000000) and Optional.empty().
     */
    private static Optional<Long> changedValue(final ScenarioField<Long> field)
    {
        return field.isChanged() ? field.getValue() : Optional.empty();
    }
}
