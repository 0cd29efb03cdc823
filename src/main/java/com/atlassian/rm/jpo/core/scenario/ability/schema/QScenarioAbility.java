package com.atlassian.rm.jpo.core.scenario.ability.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per ability (a person having a skill) added or deleted in a scenario. Person and skill are
 * item keys; the unique ability key keeps a person-skill pair from being added twice in a scenario.
 */
public class QScenarioAbility extends QScenarioEntity<QScenarioAbility>
{
    private final StringPath person = createStringColumn("person", "PERSON_ITEM_KEY");
    private final StringPath skill = createStringColumn("skill", "SKILL_ITEM_KEY");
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
