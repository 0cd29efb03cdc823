/*
 * Builds QScenarioResourceAvailability table handles for injection. Every call creates a new
 * instance, either under the default alias or under a caller-chosen alias.
 */
package com.atlassian.rm.jpo.core.scenario.resource.availability.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.resource.availability.schema.QScenarioResourceAvailabilityFactory")
public class QScenarioResourceAvailabilityFactory implements QEntityFactory<QScenarioResourceAvailability>
{
    private static final String DEFAULT_ALIAS = "scenarioResourceAvailability";

    @Override
    public QScenarioResourceAvailability table()
    {
        // The same alias is used for every default handle. Two default handles in one query would
        // therefore clash, and a distinct alias is needed there.
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioResourceAvailability table(final String alias)
    {
        return new QScenarioResourceAvailability(alias);
    }
}
