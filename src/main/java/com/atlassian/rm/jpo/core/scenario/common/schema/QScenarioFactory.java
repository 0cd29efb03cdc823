/*
 * Spring component that builds a new QScenario on every call, under the alias scenario unless
 * another is given, so self-joins need table(alias) with a different alias.
 */
package com.atlassian.rm.jpo.core.scenario.common.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.common.schema.QScenarioFactory")
public class QScenarioFactory implements QEntityFactory<QScenario>
{
    private static final String DEFAULT_ALIAS = "scenario";

    @Override
    public QScenario table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenario table(final String alias)
    {
        return new QScenario(alias);
    }
}
