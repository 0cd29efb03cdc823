/*
 * Spring component that hands out QScenarioSprint models, either under the fixed alias
 * scenarioSprint or under a caller's alias; every call builds a new instance.
 */
package com.atlassian.rm.jpo.core.scenario.sprint.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.sprint.schema.QScenarioSprintFactory")
public class QScenarioSprintFactory implements QEntityFactory<QScenarioSprint>
{
    private static final String DEFAULT_ALIAS = "scenarioSprint";

    @Override
    public QScenarioSprint table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioSprint table(final String alias)
    {
        return new QScenarioSprint(alias);
    }
}
