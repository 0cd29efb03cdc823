/*
 * Copies all SCENARIO_SKILL rows of a source scenario into a target scenario during scenario
 * duplication. ScenarioDuplicationPersistence prepares the insert clauses and calls the override
 * for column values, then executes them. Only the stage column is remapped through the duplication
 * state. Stage is listed as required because the override reads stage key mappings, which must
 * already be recorded in the state.
 */
package com.atlassian.rm.jpo.core.scenario.skill.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioDuplicationState;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicator;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicatorConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.PathOverride;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.PreparedScenarioDuplication;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplication;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplicationPersistence;
import com.atlassian.rm.jpo.core.scenario.skill.schema.QScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.skill.schema.QScenarioSkillFactory;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Path;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Copies a scenario's skill rows into a duplicated scenario; a stage reference to a stage added in
 * the source points at that stage's copy.
 */
@Component("com.atlassian.rm.jpo.core.scenario.skill.sql.QueryDslScenarioSkillDuplicator")
@ScenarioItemDuplicatorConfiguration(duplicates = ScenarioEntityTargetType.Skill, requires = { ScenarioEntityTargetType.Stage })
public class QueryDslScenarioSkillDuplicator implements ScenarioItemDuplicator
{
    // Creates the table mapping used both for the copy and for the path comparison.
    private final QScenarioSkillFactory qScenarioSkillFactory;
    private final ScenarioDuplicationPersistence scenarioDuplicationPersistence;

    @Autowired
    public QueryDslScenarioSkillDuplicator(final QScenarioSkillFactory qScenarioSkillFactory,
                                           final ScenarioDuplicationPersistence scenarioDuplicationPersistence)
    {
        this.qScenarioSkillFactory = qScenarioSkillFactory;
        this.scenarioDuplicationPersistence = scenarioDuplicationPersistence;
    }

    @Override
    public List<ScenarioDuplication> duplicate(final ConnectionAdapter connection, final ScenarioDuplicationState state,
                                               final Scenario source, final Scenario target) throws Exception
    {
        // A second table() call would give different path objects, so this one instance must serve
        // both the preparation and the override.
        final QScenarioSkill table = qScenarioSkillFactory.table();
        // The LinkedHashMap keeps the prepared clauses in the order they were built.
        final LinkedHashMap<PreparedScenarioDuplication, SQLInsertClause> clauses =
                scenarioDuplicationPersistence.prepareForDuplication(connection, source.getScenarioId(),
                        target.getScenarioId(), table, new PathOverride()
                        {
                            @Override
                            public <T> T override(final Path<T> path, final T value, final Tuple originalRow)
                            {
                                // Compared by identity: the paths come from the same table instance.
                                if (path == table.stage())
                                {
                                    // The state maps the source stage key to the key of its copy
                                    // in the target.
                                    return state.getDuplicateItemKey(ScenarioEntityTargetType.Stage, value);
                                }
                                // Every other column, including title, weight and addToPlan, is
                                // returned as read from the source row.
                                return value;
                            }
                        });
        // Runs the prepared inserts on the same connection and returns their duplication records.
        return scenarioDuplicationPersistence.executePreparedDuplication(connection, clauses);
    }
}
