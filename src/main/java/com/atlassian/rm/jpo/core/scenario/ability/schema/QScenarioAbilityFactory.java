/*
 * Spring component that hands out QScenarioAbility table models; each call builds a new instance
 * with the given alias or with the default one.
 */
package com.atlassian.rm.jpo.core.scenario.ability.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.ability.schema.QScenarioAbilityFactory")
public class QScenarioAbilityFactory implements QEntityFactory<QScenarioAbility>
{
    private static final String DEFAULT_ALIAS = "scenarioAbility";

    @Override
    public QScenarioAbility table()
    {
        // Every no-argument call uses the alias scenarioAbility.
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioAbility table(final String alias)
    {
        return new QScenarioAbility(alias);
    }
}
