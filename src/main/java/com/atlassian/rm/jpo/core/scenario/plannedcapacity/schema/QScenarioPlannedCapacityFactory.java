/*
 * A Spring bean that hands out QScenarioPlannedCapacity table models; table() uses a fixed default
 * alias and table(alias) uses one the caller picks.
 */
package com.atlassian.rm.jpo.core.scenario.plannedcapacity.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.plannedcapacity.schema.QScenarioPlannedCapacityFactory")
public class QScenarioPlannedCapacityFactory implements QEntityFactory<QScenarioPlannedCapacity>
{
    private static final String DEFAULT_ALIAS = "scenarioPlannedCapacity";

    @Override
    public QScenarioPlannedCapacity table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioPlannedCapacity table(final String alias)
    {
        // A new instance is built on every call, so two callers never hold the same path objects,
        // even for the same alias.
        return new QScenarioPlannedCapacity(alias);
    }
}
