/*
 * Builds QScenarioStage models under a fixed default alias or a chosen one; each call returns a
 * new instance.
 */
package com.atlassian.rm.jpo.core.scenario.stage.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.stage.schema.QScenarioStageFactory")
public class QScenarioStageFactory implements QEntityFactory<QScenarioStage>
{
    /**
     * The alias that table() uses when called without arguments.
     */
    private static final String DEFAULT_ALIAS = "scenarioStage";

    @Override
    public QScenarioStage table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioStage table(final String alias)
    {
        return new QScenarioStage(alias);
    }
}
