/*
 * Copies a scenario's person rows into another scenario when scenarios are duplicated. The
 * annotation ties the duplicator to the Person target type. duplicate hands all the work to
 * ScenarioDuplicationPersistence in two steps on the caller's connection. prepareForDuplication
 * first builds a prepared duplication from the source and target scenario ids, the person table
 * and PathOverride.NONE. executePreparedDuplication then runs it and returns the resulting list of
 * duplications.
 */
package com.atlassian.rm.jpo.core.scenario.person.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioDuplicationState;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicator;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicatorConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.PathOverride;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplication;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplicationPersistence;
import com.atlassian.rm.jpo.core.scenario.person.schema.QScenarioPersonFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.person.sql.QueryDslScenarioPersonDuplicator")
@ScenarioItemDuplicatorConfiguration(duplicates = ScenarioEntityTargetType.Person)
class QueryDslScenarioPersonDuplicator implements ScenarioItemDuplicator
{
    private final QScenarioPersonFactory scenarioPersons;
    private final ScenarioDuplicationPersistence duplicationPersistence;

    @Autowired
    QueryDslScenarioPersonDuplicator(final QScenarioPersonFactory scenarioPersons,
                                     final ScenarioDuplicationPersistence duplicationPersistence)
    {
        this.scenarioPersons = scenarioPersons;
        this.duplicationPersistence = duplicationPersistence;
    }

    @Override
    public List<ScenarioDuplication> duplicate(final ConnectionAdapter connection, final ScenarioDuplicationState state,
                                               final Scenario source, final Scenario target) throws Exception
    {
        // Preparation must finish before execution, so the prepare call is nested as the argument.
        // The state argument is not read here. The table comes from scenarioPersons.table(), so
        // the default alias scenarioPerson is used.
        return duplicationPersistence.executePreparedDuplication(connection,
                duplicationPersistence.prepareForDuplication(connection, source.getScenarioId(), target.getScenarioId(),
                        scenarioPersons.table(), PathOverride.NONE));
    }
}
