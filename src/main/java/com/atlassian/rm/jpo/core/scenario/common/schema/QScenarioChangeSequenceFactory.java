/*
 * Spring component that hands out QScenarioChangeSequence tables. Every call builds a new instance
 * and table() uses the alias scenarioChangeSequence, so a query that needs the table twice must
 * ask for a second alias.
 */
package com.atlassian.rm.jpo.core.scenario.common.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.common.schema.QScenarioChangeSequenceFactory")
public class QScenarioChangeSequenceFactory implements QEntityFactory<QScenarioChangeSequence>
{
    private static final String DEFAULT_ALIAS = "scenarioChangeSequence";

    @Override
    public QScenarioChangeSequence table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioChangeSequence table(final String alias)
    {
        return new QScenarioChangeSequence(alias);
    }
}
