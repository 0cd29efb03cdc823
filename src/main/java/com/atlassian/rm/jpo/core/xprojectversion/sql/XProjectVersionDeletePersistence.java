/*
 * Deletes cross-project versions in a fixed order. The overridden delete first looks up the
 * version's plan. It then clears references to the version in every scenario of that plan. Only
 * then does it hand over to the cascading base. Every step runs on the connection the caller
 * passes.
 */
package com.atlassian.rm.jpo.core.xprojectversion.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.ScenarioPersistence;
import com.atlassian.rm.jpo.core.scenario.version.ScenarioVersionPersistence;
import com.atlassian.rm.jpo.core.scenario.version.schema.QScenarioVersion;
import com.atlassian.rm.jpo.core.scenario.version.schema.QScenarioVersionFactory;
import com.atlassian.rm.jpo.core.version.sql.PlanVersionDeletePersistence;
import com.atlassian.rm.jpo.core.xprojectversion.schema.QXProjectVersion;
import com.atlassian.rm.jpo.core.xprojectversion.schema.QXProjectVersionFactory;
import com.google.common.collect.Lists;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes cross-project versions, by id or with their plan. The plan-level rows that put versions
 * into a deleted cross-project version go with it, and the scenario versions of its plan no longer
 * name it.
 */
@Component ("com.atlassian.rm.jpo.core.xprojectversion.sql.XProjectVersionDeletePersistence")
public class XProjectVersionDeletePersistence extends BaseCascadingDeletePersistence<QXProjectVersion>
{
    // Kept apart from the base class so that delete can build its own table handle for the plan
    // lookup.
    private final QXProjectVersionFactory tableFactory;
    private final ScenarioPersistence scenarioPersistence;
    private final QScenarioVersionFactory scenarioVersionFactory;
    private final ScenarioVersionPersistence scenarioVersionPersistence;

    @Autowired
    public XProjectVersionDeletePersistence(final DatabaseProvider databaseProvider,
                                            final QXProjectVersionFactory tableFactory,
                                            final PlanVersionDeletePersistence planVersionDeletePersistence,
                                            final ScenarioPersistence scenarioPersistence,
                                            final QScenarioVersionFactory scenarioVersionFactory,
                                            final ScenarioVersionPersistence scenarioVersionPersistence)
    {
        // planVersionDeletePersistence is the only dependent handed to the base cascade, so the
        // plan-level rows are what goes along with the version row.
        super(databaseProvider, tableFactory, Lists.newArrayList(planVersionDeletePersistence));
        this.tableFactory = tableFactory;
        this.scenarioPersistence = scenarioPersistence;
        this.scenarioVersionFactory = scenarioVersionFactory;
        this.scenarioVersionPersistence = scenarioVersionPersistence;
    }

    @Override
    public boolean delete(final long id, final ConnectionAdapter connection) throws Exception
    {
        // The plan must be read before super.delete removes the row. After the delete, the plan,
        // and with it the scenarios to clean, could no longer be found.
        final QXProjectVersion table = tableFactory.table();
        final Long planId = connection.query().select(table.plan()).from(table).where(table.id().eq(id)).fetchOne();
        // A null plan means no row has this id. The scenario clean-up is skipped, but the base
        // delete still runs.
        if (planId != null)
        {
            final QScenarioVersion scenarioVersions = scenarioVersionFactory.table();
            // Each scenario of the plan is cleaned in its own call, so the work grows with the
            // number of scenarios in the plan.
            for (final Scenario scenario : scenarioPersistence.getAllScenariosForPlan(connection, planId))
            {
                // Passes the id as a string, together with the cross-project version column and
                // its xProjectVersionChanged flag column, so that scenario rows pointing at the
                // deleted version are cleared.
                scenarioVersionPersistence.clearColumn(connection, scenarioVersions.xProjectVersion(), scenarioVersions.xProjectVersion(),
                        String.valueOf(id), Optional.of(scenarioVersions.xProjectVersionChanged()), scenario, false);
            }
        }
        // Returns the base class result unchanged, so callers get the same boolean as for a plain
        // delete.
        return super.delete(id, connection);
    }
}
