/*
 * Copies one scenario's sprint rows into another when a scenario is duplicated. The annotation
 * registers it for the Sprint target type. The copy is delegated to the shared duplication
 * persistence in two steps on the caller's connection: first the copy of the SCENARIO_SPRINT table
 * from the source scenario id to the target id is prepared, then the prepared copy is executed.
 */
package com.atlassian.rm.jpo.core.scenario.sprint.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioDuplicationState;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicator;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicatorConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.PathOverride;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplication;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplicationPersistence;
import com.atlassian.rm.jpo.core.scenario.sprint.schema.QScenarioSprintFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.sprint.sql.QueryDslScenarioSprintDuplicator")
@ScenarioItemDuplicatorConfiguration(duplicates = ScenarioEntityTargetType.Sprint)
public class QueryDslScenarioSprintDuplicator implements ScenarioItemDuplicator
{
    private final QScenarioSprintFactory qScenarioSprintFactory;
    private final ScenarioDuplicationPersistence scenarioDuplicationPersistence;

    @Autowired
    public QueryDslScenarioSprintDuplicator(final QScenarioSprintFactory qScenarioSprintFactory,
                                            final ScenarioDuplicationPersistence scenarioDuplicationPersistence)
    {
        this.qScenarioSprintFactory = qScenarioSprintFactory;
        this.scenarioDuplicationPersistence = scenarioDuplicationPersistence;
    }

    @Override
    public List<ScenarioDuplication> duplicate(final ConnectionAdapter connection, final ScenarioDuplicationState state,
                                               final Scenario source, final Scenario target) throws Exception
    {
        // Prepare must come before execute, because its result is what execute runs; the returned
        // duplications come from execute. PathOverride.NONE asks that no column path be overridden
        // during the copy.
        return scenarioDuplicationPersistence.executePreparedDuplication(connection,
                scenarioDuplicationPersistence.prepareForDuplication(connection, source.getScenarioId(),
                        target.getScenarioId(), qScenarioSprintFactory.table(), PathOverride.NONE));
    }
}
