/*
 * Spring bean that hands out QScenarioXProjectVersion table objects, a new one on every call.
 * Callers with no alias of their own get the default alias, so the readers and writers that use
 * table() all refer to the same alias.
 */
package com.atlassian.rm.jpo.core.scenario.xprojectversion.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.scenario.xprojectversion.schema.QScenarioXProjectVersionFactory")
public class QScenarioXProjectVersionFactory implements QEntityFactory<QScenarioXProjectVersion>
{
    private static final String DEFAULT_ALIAS = "scenarioXProjectVersion";

    @Override
    public QScenarioXProjectVersion table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioXProjectVersion table(final String alias)
    {
        return new QScenarioXProjectVersion(alias);
    }
}
