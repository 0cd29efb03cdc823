/*
 * Creates QScenarioVersion table objects for the persistence layer, under either the default alias
 * or one the caller chooses.
 */
package com.atlassian.rm.jpo.core.scenario.version.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.scenario.version.schema.QScenarioVersionFactory")
public class QScenarioVersionFactory implements QEntityFactory<QScenarioVersion>
{
    private static final String DEFAULT_ALIAS = "scenarioVersion";

    @Override
    public QScenarioVersion table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioVersion table(final String alias)
    {
        // Builds a new table object on every call, so a caller that compares paths by identity
        // must keep using the instance it got.
        return new QScenarioVersion(alias);
    }
}
