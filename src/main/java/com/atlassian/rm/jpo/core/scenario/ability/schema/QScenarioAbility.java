/*
 * QueryDSL model of the SCENARIO_ABILITY table: the common scenario entity columns from the base
 * class plus string columns for person, skill and unique ability key.
 */
package com.atlassian.rm.jpo.core.scenario.ability.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.types.dsl.StringPath;

public class QScenarioAbility extends QScenarioEntity<QScenarioAbility>
{
    private final StringPath person = createStringColumn("person", "PERSON_ITEM_KEY");
    private final StringPath skill = createStringColumn("skill", "SKILL_ITEM_KEY");
    /**
     * The duplicator fills this column for each row from the target scenario, person and skill, or
     * from the duplicated item key when those are missing.
     */
    private final StringPath uniqueAbilityKey = createStringColumn("uniqueAbilityKey", "UNIQUE_ABILITY_KEY");

    public QScenarioAbility(final String alias)
    {
        super(QScenarioAbility.class, alias, "SCENARIO_ABILITY");
    }

    public StringPath person()
    {
        return person;
    }

    public StringPath skill()
    {
        return skill;
    }

    public StringPath uniqueAbilityKey()
    {
        return uniqueAbilityKey;
    }
}
