/*
 * Implements sprint persistence on top of the generic scenario item persistence, which owns the
 * queries and uses the two hooks here. setColumnValues fills a store clause from a description,
 * and extract turns a result row into a DefaultScenarioSprint. The batch update goes straight to
 * the inherited modify persistence. Each value column travels with its flag column, so a row read
 * back still tells an unchanged field from one changed to empty.
 */
package com.atlassian.rm.jpo.core.scenario.sprint.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.sql.ScenarioQueryBuilderFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseScenarioItemPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioPersistenceFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.sprint.ScenarioSprintPersistence;
import com.atlassian.rm.jpo.core.scenario.sprint.data.DefaultScenarioSprint;
import com.atlassian.rm.jpo.core.scenario.sprint.data.ScenarioSprint;
import com.atlassian.rm.jpo.core.scenario.sprint.data.ScenarioSprintDescription;
import com.atlassian.rm.jpo.core.scenario.sprint.schema.QScenarioSprint;
import com.atlassian.rm.jpo.core.scenario.sprint.schema.QScenarioSprintFactory;
import com.querydsl.core.Tuple;
import com.querydsl.core.dml.StoreClause;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Sprint persistence for scenarios over SCENARIO_SPRINT: the title and date changes of board
 * sprints. No other scenario table refers to sprint rows (issues name sprints by id, which a
 * scenario never changes).
 */
@Component("com.atlassian.rm.jpo.core.scenario.sprint.sql.QueryDslScenarioSprintPersistence")
public class QueryDslScenarioSprintPersistence
        extends BaseScenarioItemPersistence<ScenarioSprint, ScenarioSprintDescription, QScenarioSprint>
        implements ScenarioSprintPersistence
{
    @Autowired
    public QueryDslScenarioSprintPersistence(final DatabaseProvider databaseProvider,
                                             final QScenarioSprintFactory qScenarioSprintFactory,
                                             final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
                                             final ScenarioPersistenceFactory scenarioPersistenceFactory)
    {
        // ScenarioSprint.class tells the base class which entity type it reads; the table model
        // comes from the factory.
        super(databaseProvider, qScenarioSprintFactory, ScenarioSprint.class, scenarioQueryBuilderFactory,
                scenarioPersistenceFactory);
    }

    @Override
    public ScenarioOperationResult update(final BatchScenarioUpdateRequest<ScenarioSprintDescription> updateRequest)
            throws Exception
    {
        // scenarioModifyPersistence is inherited from the base class; no sprint-specific step is
        // applied before the update.
        return scenarioModifyPersistence.update(updateRequest);
    }

    @Override
    public void setColumnValues(final StoreClause storeClause, final ScenarioSprintDescription item, final QScenarioSprint table)
    {
        // Each value column is paired with its own flag column. A new sprint column needs a path
        // in QScenarioSprint, a call here and a matching read in extract.
        scenarioQueryBuilderFactory.builder(storeClause)
                .setColumnValueIfChanged(table.title(), table.titleChanged(), item.getTitle())
                .setColumnValueIfChanged(table.startDate(), table.startDateChanged(), item.getStartDate())
                .setColumnValueIfChanged(table.endDate(), table.endDateChanged(), item.getEndDate());
    }

    @Override
    protected ScenarioSprint extract(final QScenarioSprint table, final Tuple tuple) throws DataValidationException
    {
        // The stored scenario type string must match a ScenarioType constant name exactly, or
        // valueOf throws IllegalArgumentException. A null item key fails in the
        // DefaultScenarioSprint constructor.
        return new DefaultScenarioSprint(tuple.get(table.itemKey()),
                ScenarioType.valueOf(tuple.get(table.scenarioType())),
                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.title())),
                        tuple.get(table.titleChanged())),
                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.startDate())),
                        tuple.get(table.startDateChanged())),
                ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.endDate())),
                        tuple.get(table.endDateChanged())));
    }
}
