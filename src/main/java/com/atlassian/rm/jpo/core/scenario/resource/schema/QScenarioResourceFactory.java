/*
 * Builds QScenarioResource table handles for injection. Every call creates a new instance, under
 * either the default alias or one the caller supplies.
 */
package com.atlassian.rm.jpo.core.scenario.resource.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResourceFactory")
public class QScenarioResourceFactory implements QEntityFactory<QScenarioResource>
{
    private static final String DEFAULT_ALIAS = "scenarioResource";

    @Override
    public QScenarioResource table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioResource table(final String alias)
    {
        return new QScenarioResource(alias);
    }
}
