/*
 * A Spring bean that creates QScenarioSkill table mappings with a default alias or a given one;
 * each call returns a new instance.
 */
package com.atlassian.rm.jpo.core.scenario.skill.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.skill.schema.QScenarioSkillFactory")
public class QScenarioSkillFactory implements QEntityFactory<QScenarioSkill>
{
    /**
     * Used when callers need no alias of their own.
     */
    private static final String DEFAULT_ALIAS = "scenarioSkill";

    @Override
    public QScenarioSkill table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioSkill table(final String alias)
    {
        return new QScenarioSkill(alias);
    }
}
