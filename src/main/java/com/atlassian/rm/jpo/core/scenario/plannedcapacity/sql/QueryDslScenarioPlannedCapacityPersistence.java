/*
 * Stores the planned capacities of scenarios through the shared BaseScenarioItemPersistence and
 * supplies the column mapping for this table. Add, update and delete go to the inherited
 * scenarioModifyPersistence, and revert walks every item of each given scenario. setColumnValues
 * and extract translate between ScenarioPlannedCapacityDescription fields and the value/changed
 * column pairs of QScenarioPlannedCapacity. Writing and reading are symmetric, so a new field
 * needs a column pair, a setColumnValueIfChanged call and an extract argument in matching order.
 */
package com.atlassian.rm.jpo.core.scenario.plannedcapacity.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.sql.ScenarioQueryBuilderFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseScenarioItemPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyCallbackAdapter;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioPersistenceFactory;
import com.atlassian.rm.jpo.core.scenario.data.DefaultScenario;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.ScenarioPlannedCapacityPersistence;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.DefaultScenarioPlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacityDescription;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.schema.QScenarioPlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.schema.QScenarioPlannedCapacityFactory;
import com.querydsl.core.Tuple;
import com.querydsl.core.dml.StoreClause;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

// Nothing refers to a planned capacity, so it has no foreign keys of its own.
@Component("com.atlassian.rm.jpo.core.scenario.plannedcapacity.sql.QueryDslScenarioPlannedCapacityPersistence")
public class QueryDslScenarioPlannedCapacityPersistence
        extends BaseScenarioItemPersistence<ScenarioPlannedCapacity, ScenarioPlannedCapacityDescription, QScenarioPlannedCapacity>
        implements ScenarioPlannedCapacityPersistence
{
    /**
     * ScenarioPlannedCapacity.class names the entity type the base class reads and returns, and
     * the factory supplies the table model that setColumnValues and extract receive.
     */
    @Autowired
    public QueryDslScenarioPlannedCapacityPersistence(final DatabaseProvider databaseProvider,
                                                      final QScenarioPlannedCapacityFactory tableFactory,
                                                      final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
                                                      final ScenarioPersistenceFactory scenarioPersistenceFactory)
    {
        super(databaseProvider, tableFactory, ScenarioPlannedCapacity.class, scenarioQueryBuilderFactory,
                scenarioPersistenceFactory);
    }

    @Override
    public ScenarioOperationResult add(final ScenarioAddRequest<ScenarioPlannedCapacityDescription> addRequest) throws Exception
    {
        // Each call passes a fresh ScenarioModifyCallbackAdapter, so no state is carried between
        // operations.
        return scenarioModifyPersistence.add(addRequest, new ScenarioModifyCallbackAdapter());
    }

    @Override
    public ScenarioOperationResult update(final BatchScenarioUpdateRequest<ScenarioPlannedCapacityDescription> updateRequest)
            throws Exception
    {
        return scenarioModifyPersistence.update(updateRequest, new ScenarioModifyCallbackAdapter());
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        // Unlike add and update, delete takes no callback here.
        return scenarioModifyPersistence.delete(deleteRequest);
    }

    @Override
    public ScenarioOperationResult revert(final ConnectionAdapter connection, final long planId, final Set<Long> scenarioIds)
            throws Exception
    {
        // The results of all scenarios are merged into one. A scenario with no items is skipped,
        // so no empty revert request is built. For scenario ids {5, 7} where 7 holds no items, a
        // single request runs, for scenario 5, with all of its keys.
        final ScenarioOperationResult result = ScenarioOperationResult.empty();
        for (final Long scenarioId : scenarioIds)
        {
            // The keys are read on the caller's connection, which is the same connection the
            // revert below uses.
            final Collection<String> itemKeys = getAllKeys(connection, scenarioId);
            if (!itemKeys.isEmpty())
            {
                // Each scenario is rebuilt from its id and the plan id and gets its own new change
                // sequence, and the call goes to the inherited single-request revert overload.
                result.incorporate(revert(connection, new DefaultBatchScenarioRevertRequest(
                        new DefaultScenario(scenarioId, planId), itemKeys, new ScenarioChangeSequence())));
            }
        }
        return result;
    }

    @Override
    public void updateEntitiesAffectedBy(final ConnectionAdapter connection, final String currentUserKey,
                                         final String targetUserKey)
    {
        // Passed through unchanged; which entities count as affected is left to
        // scenarioModifyPersistence.
        scenarioModifyPersistence.updateEntitiesAffectedBy(connection, currentUserKey, targetUserKey);
    }

    @Override
    public void setColumnValues(final StoreClause storeClause, final ScenarioPlannedCapacityDescription item,
                                final QScenarioPlannedCapacity table)
    {
        // Each call passes the value column, its matching changed-flag column and the scenario
        // field, so the builder sees both the field's value and its changed flag. The pairing must
        // stay aligned, or one field's value would be stored against another field's flag.
        scenarioQueryBuilderFactory.builder(storeClause)
                .setColumnValueIfChanged(table.getTeamKey(), table.isTeamKeyChanged(), item.getTeamKey())
                .setColumnValueIfChanged(table.getIterationId(), table.isIterationIdChanged(), item.getIterationId())
                .setColumnValueIfChanged(table.getSchedulingMode(), table.isSchedulingModeChanged(), item.getSchedulingMode())
                .setColumnValueIfChanged(table.getPlanningUnit(), table.isPlanningUnitChanged(), item.getPlanningUnit())
                .setColumnValueIfChanged(table.getCapacity(), table.isCapacityChanged(), item.getCapacity());
    }

    @Override
    protected ScenarioPlannedCapacity extract(final QScenarioPlannedCapacity table, final Tuple tuple)
            throws DataValidationException
    {
        // Each field is rebuilt from its column pair: a null column becomes an empty Optional, and
        // the changed flag is used as stored. The arguments follow the constructor order of item
        // key, scenario type, team key, iteration id, scheduling mode, planning unit and capacity,
        // and swapping two string fields would not be caught by the compiler.
        return new DefaultScenarioPlannedCapacity(
                tuple.get(table.itemKey()),
                ScenarioType.valueOf(tuple.get(table.scenarioType())),
                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.getTeamKey())),
                        tuple.get(table.isTeamKeyChanged())),
                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.getIterationId())),
                        tuple.get(table.isIterationIdChanged())),
                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.getSchedulingMode())),
                        tuple.get(table.isSchedulingModeChanged())),
                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.getPlanningUnit())),
                        tuple.get(table.isPlanningUnitChanged())),
                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.getCapacity())),
                        tuple.get(table.isCapacityChanged())));
    }
}
