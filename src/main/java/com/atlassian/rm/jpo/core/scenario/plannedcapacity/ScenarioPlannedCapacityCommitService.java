/*
 * Writes scenario planned capacity changes into the real planned capacity store when a scenario is
 * committed. BaseScenarioEntityCommitService gets the scenario persistence in all five of its
 * persistence roles, plus the change collector. The protected add, update and delete overrides are
 * its per-entity steps. Each step does its database work inside registry.run through
 * PlannedCapacityPersistence, after checking that the team key names a committed team. add insists
 * on every value, while update lays the changed values over the stored row.
 */
package com.atlassian.rm.jpo.core.scenario.plannedcapacity;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.plannedcapacity.PlannedCapacityPersistence;
import com.atlassian.rm.jpo.core.plannedcapacity.data.MergedPlannedCapacity;
import com.atlassian.rm.jpo.core.plannedcapacity.data.PlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.common.BaseScenarioEntityCommitService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioUncommittedForeignKeyException;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacity;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.plannedcapacity.ScenarioPlannedCapacityCommitService")
public class ScenarioPlannedCapacityCommitService
        extends BaseScenarioEntityCommitService<ScenarioPlannedCapacity, MergedPlannedCapacity>
{
    private final PlannedCapacityPersistence plannedCapacityPersistence;

    @Autowired
    public ScenarioPlannedCapacityCommitService(final TransactionHandler transactionHandler,
                                                final ScenarioEntityChangeSequenceService changeSequenceService,
                                                final ScenarioPlannedCapacityPersistence scenarioPlannedCapacityPersistence,
                                                final PlannedCapacityPersistence plannedCapacityPersistence,
                                                final ScenarioPlannedCapacityChangeCollector changeCollector)
    {
        // The same persistence object is passed five times because it fits each of the five
        // persistence parameters of the base constructor.
        super(transactionHandler, changeSequenceService, scenarioPlannedCapacityPersistence,
                scenarioPlannedCapacityPersistence, scenarioPlannedCapacityPersistence,
                scenarioPlannedCapacityPersistence, scenarioPlannedCapacityPersistence, changeCollector);
        this.plannedCapacityPersistence = plannedCapacityPersistence;
    }

    @Override
    public ScenarioEntityTargetType getScenarioEntityTargetType()
    {
        return ScenarioEntityTargetType.PlannedCapacity;
    }

    @Override
    protected AddResult add(final Registry registry, final ScenarioPlannedCapacity entity, final Scenario scenario)
            throws Exception
    {
        final Optional<String> teamKey = entity.getTeamKey().getValue();
        // ScenarioEntityUtil.isRealId decides whether the key names a committed team. An absent
        // key or one that is not real throws ScenarioUncommittedForeignKeyException before any
        // write.
        if (!teamKey.isPresent() || !ScenarioEntityUtil.isRealId(teamKey.get()))
        {
            throw new ScenarioUncommittedForeignKeyException(String.format(
                    "The team of planned capacity %s has to be committed first.", entity.getItemKey()));
        }
        // The arguments are evaluated inside the lambda, in order: iteration, scheduling mode,
        // planning unit, capacity. So the first missing one throws DataValidationException there
        // and the insert is never reached. Long.parseLong throws NumberFormatException for a team
        // key that is not numeric.
        final long id = registry.run(connection -> plannedCapacityPersistence.add(connection, scenario.getPlanId(),
                Long.parseLong(teamKey.get()),
                required(entity.getIterationId(), "iteration", entity),
                required(entity.getSchedulingMode(), "scheduling mode", entity),
                required(entity.getPlanningUnit(), "planning unit", entity),
                required(entity.getCapacity(), "capacity", entity)));
        // The new row id is returned as text in the add result; for example, id 1057 gives "1057".
        return DefaultAddResult.createDefault(String.valueOf(id));
    }

    private static <T> T required(final ScenarioField<T> field, final String what, final ScenarioPlannedCapacity entity)
            throws DataValidationException
    {
        // Unlike overlay, this ignores the changed flag and only asks for a value. For example,
        // capacity 7 with an empty capacity field fails with "Planned capacity 7 has no capacity."
        if (!field.getValue().isPresent())
        {
            throw new DataValidationException(String.format("Planned capacity %s has no %s.", entity.getItemKey(), what));
        }
        return field.getValue().get();
    }

    @Override
    protected ScenarioOperationResult delete(final Registry registry, final ScenarioPlannedCapacity entity,
                                             final Scenario scenario) throws Exception
    {
        // The item key is parsed as the stored row id before registry.run is called, so a
        // non-numeric key fails with NumberFormatException and nothing is deleted.
        final long id = Long.parseLong(entity.getItemKey());
        registry.run(connection -> plannedCapacityPersistence.delete(id, connection));
        // The result is empty; the deleted id is not reported back.
        return ScenarioOperationResult.empty();
    }

    @Override
    protected UpdateResult update(final Registry registry, final ScenarioPlannedCapacity entity, final Scenario scenario)
            throws Exception
    {
        // Parsed before registry.run, so a non-numeric key fails before any read or write.
        final long id = Long.parseLong(entity.getItemKey());
        registry.run(connection ->
        {
            // The stored row is read in the same registry.run as the write, so the overlay base
            // and the update share one connection.
            final Optional<PlannedCapacity> stored = plannedCapacityPersistence.get(connection, id);
            if (!stored.isPresent())
            {
                throw new DataValidationException(String.format("Planned capacity %s does not exist.", id));
            }
            // An unchanged team falls back to the stored team id as text; for example, stored team
            // 12 gives "12". A changed team key must itself pass isRealId.
            final String teamKey = overlay(entity.getTeamKey(), String.valueOf(stored.get().getTeamId()));
            if (!ScenarioEntityUtil.isRealId(teamKey))
            {
                throw new ScenarioUncommittedForeignKeyException(String.format(
                        "The team of planned capacity %s has to be committed first.", id));
            }
            // Every column is written, not only the changed ones. For example, an unchanged
            // iteration "it-1" and a capacity changed from 40.0 to 32.5 write "it-1" and 32.5.
            plannedCapacityPersistence.update(connection, id,
                    Long.parseLong(teamKey),
                    overlay(entity.getIterationId(), stored.get().getIterationId()),
                    overlay(entity.getSchedulingMode(), stored.get().getSchedulingMode()),
                    overlay(entity.getPlanningUnit(), stored.get().getPlanningUnit()),
                    overlay(entity.getCapacity(), stored.get().getCapacity()));
        });
        // The default update result comes back whichever columns changed.
        return DefaultUpdateResult.createDefault();
    }

    // A field changed to no value keeps the stored one: every value of a stored capacity is required.
    private static <T> T overlay(final ScenarioField<T> field, final T stored)
    {
        // For example, a field changed to 20.0 over a stored 30.0 yields 20.0, while an unchanged
        // field yields 30.0 even when it carries a value.
        return field.isChanged() && field.getValue().isPresent() ? field.getValue().get() : stored;
    }
}
