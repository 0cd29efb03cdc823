/*
 * Copies every ability row of a source scenario into a target scenario. The duplication
 * persistence first prepares one insert per source row, rewriting person and skill to the keys
 * their own duplication produced. The loop then sets each row's unique ability key for the target
 * scenario, and only after that do the inserts run. The state object carries the source-to-copy
 * key mappings between duplicators.
 */
package com.atlassian.rm.jpo.core.scenario.ability.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.ability.schema.QScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.ability.schema.QScenarioAbilityFactory;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioDuplicationState;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicator;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicatorConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.PathOverride;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.PreparedScenarioDuplication;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplication;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplicationPersistence;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Path;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The requires list names the kinds whose copied keys the lookups below read from state.
 */
@Component("com.atlassian.rm.jpo.core.scenario.ability.sql.QueryDslScenarioAbilityDuplicator")
@ScenarioItemDuplicatorConfiguration(duplicates = ScenarioEntityTargetType.Ability,
        requires = { ScenarioEntityTargetType.Person, ScenarioEntityTargetType.Skill })
class QueryDslScenarioAbilityDuplicator implements ScenarioItemDuplicator
{
    private final QScenarioAbilityFactory scenarioAbilities;
    private final ScenarioDuplicationPersistence duplicationPersistence;

    @Autowired
    QueryDslScenarioAbilityDuplicator(final QScenarioAbilityFactory scenarioAbilities,
                                      final ScenarioDuplicationPersistence duplicationPersistence)
    {
        this.scenarioAbilities = scenarioAbilities;
        this.duplicationPersistence = duplicationPersistence;
    }

    @Override
    public List<ScenarioDuplication> duplicate(final ConnectionAdapter connection, final ScenarioDuplicationState state,
                                               final Scenario source, final Scenario target) throws Exception
    {
        // One table instance serves the preparation, the override and the loop, because the
        // override matches columns by reference (==). A path from another table() call would not
        // match, and person and skill would then be copied unchanged.
        final QScenarioAbility table = scenarioAbilities.table();
        // A LinkedHashMap keeps the prepared rows in a fixed order, and exactly these clauses are
        // later executed.
        final LinkedHashMap<PreparedScenarioDuplication, SQLInsertClause> clauses =
                duplicationPersistence.prepareForDuplication(connection, source.getScenarioId(), target.getScenarioId(),
                        table, new PathOverride()
                        {
                            @Override
                            public <T> T override(final Path<T> path, final T value, final Tuple originalRow)
                            {
                                if (path == table.person())
                                {
                                    // Replaces the source person key with the key of that person's
                                    // copy in the target scenario.
                                    return state.getDuplicateItemKey(ScenarioEntityTargetType.Person, value);
                                }
                                if (path == table.skill())
                                {
                                    return state.getDuplicateItemKey(ScenarioEntityTargetType.Skill, value);
                                }
                                // Every other column keeps its value from the source row.
                                return value;
                            }
                        },
                        table.uniqueAbilityKey());

        for (final Map.Entry<PreparedScenarioDuplication, SQLInsertClause> entry : clauses.entrySet())
        {
            // The keys are mapped again from the original values because the unique key must use
            // the copied person and skill.
            final String person = state.getDuplicateItemKey(ScenarioEntityTargetType.Person,
                    entry.getKey().getOriginalValue(table.person()));
            // Example: for target scenario 7, copied person p2 and skill s3, the key is
            // createUniqueAbilityKey(7, "p2", "s3"). If either lookup gives null, the key comes
            // from the target scenario and the row's duplicate item key instead.
            final String skill = state.getDuplicateItemKey(ScenarioEntityTargetType.Skill,
                    entry.getKey().getOriginalValue(table.skill()));
            // Rows of deleted abilities carry neither person nor skill.
            entry.getValue().set(table.uniqueAbilityKey(), person != null && skill != null
                    ? QueryDslScenarioAbilityPersistence.createUniqueAbilityKey(target.getScenarioId(), person, skill)
                    : QueryDslScenarioAbilityPersistence.createUniqueAbilityKeyForDeletion(target.getScenarioId(),
                            entry.getKey().getDuplicateItemKey()));
        }
        // Runs all inserts, now that their unique keys are set, and returns what was duplicated.
        return duplicationPersistence.executePreparedDuplication(connection, clauses);
    }
}
