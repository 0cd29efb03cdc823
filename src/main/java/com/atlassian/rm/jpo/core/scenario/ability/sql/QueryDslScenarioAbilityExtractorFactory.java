/*
 * Builds extractors that turn a row of the scenario ability table into a DefaultScenarioAbility.
 * Each create call makes a fresh extractor over a new table model with the default alias.
 */
package com.atlassian.rm.jpo.core.scenario.ability.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.ability.data.DefaultScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.ability.schema.QScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.ability.schema.QScenarioAbilityFactory;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseTupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.querydsl.core.Tuple;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.ability.sql.QueryDslScenarioAbilityExtractorFactory")
public class QueryDslScenarioAbilityExtractorFactory implements TupleEntityExtractorFactory<ScenarioAbility>
{
    private final QScenarioAbilityFactory scenarioAbilities;

    @Autowired
    public QueryDslScenarioAbilityExtractorFactory(final QScenarioAbilityFactory scenarioAbilities)
    {
        this.scenarioAbilities = scenarioAbilities;
    }

    @Override
    public TupleEntityExtractor<ScenarioAbility> create()
    {
        return new BaseTupleEntityExtractor<ScenarioAbility, QScenarioAbility>(scenarioAbilities.table())
        {
            @Override
            protected ScenarioAbility extract(final ConnectionAdapter connection, final Tuple tuple)
                    throws DataValidationException
            {
                // The table that was given to the base constructor above.
                final QScenarioAbility table = getTable();
                // The scenario type column holds an enum constant's name, and ScenarioType.valueOf
                // throws IllegalArgumentException on an unknown name. Null person or skill columns
                // become empty Optionals, which DefaultScenarioAbility requires in place of null.
                // A null item key fails its validation with a DataValidationException.
                return new DefaultScenarioAbility(
                        tuple.get(table.itemKey()),
                        ScenarioType.valueOf(tuple.get(table.scenarioType())),
                        Optional.ofNullable(tuple.get(table.person())),
                        Optional.ofNullable(tuple.get(table.skill())));
            }
        };
    }
}
